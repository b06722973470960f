/*
 * Relays each battery broadcast to the single listener given at construction, reading the scale
 * and current level from the intent extras and logging both.
 */
package com.melterel.yswatches.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melterel.network.util.L;

public class BatteryReceiver extends BroadcastReceiver {

    public interface OnBatteryLevelListener {
        void onBatteryLevel(int scale, int level);
    }

    public OnBatteryLevelListener listener;

    public BatteryReceiver(OnBatteryLevelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", 0);
        int total = intent.getExtras().getInt("scale");
        // Arguments go out scale first, then level, matching the interface; e.g. level 45 with
        // scale 100 arrives as (100, 45). A missing level extra becomes 0.
        listener.onBatteryLevel(total, level);
        L.e("level=" + level + "%,total=" + total + ".");
    }

}
