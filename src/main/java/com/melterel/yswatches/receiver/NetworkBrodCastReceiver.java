/*
 * On each connectivity broadcast, checks the active network and posts a SwitchState event on the
 * default EventBus: true when a network is available, false otherwise. Subscribers elsewhere react
 * to that event, and this receiver itself only logs which network type is in use.
 */
package com.melterel.yswatches.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melterel.network.util.L;
import com.melterel.yswatches.event.SwitchState;

import org.greenrobot.eventbus.EventBus;

public class NetworkBrodCastReceiver extends BroadcastReceiver {

    private static long lastEventTime = 0;

    private static long intervalMillis = 1_000;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        String message;
        // A null active network and an unavailable one both take the offline branch that posts
        // false.
        if (networkInfo != null && networkInfo.isAvailable()) {
            // The online event is posted before the type switch, so mobile, Wi-Fi and any other
            // type all count as connected; the type only decides the log message.
            EventBus.getDefault().post(new SwitchState(true));
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    message = "====正在使用2G/3G/4G网络====";
                    L.e(message);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    message = "====正在使用wifi上网====";
                    L.e(message);
                    break;
                default:
                    break;
            }
        } else {
            message = "====当前无网络连接====";
            L.e(message);
            EventBus.getDefault().post(new SwitchState(false));
        }
    }
}
