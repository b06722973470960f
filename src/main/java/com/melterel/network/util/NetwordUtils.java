/*
 * Reports whether any network listed by the system ConnectivityManager is in the CONNECTED state,
 * passing each scanned entry's state and type name to L.v along the way.
 */
package com.melterel.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetwordUtils {

    /**
     * 判断网络是否连接
     */

    public static boolean isNetworkAvailable(Context context) {
        boolean res = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            //检测网络是否可用，注意网络权限
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    L.v(i + "===状态===" + info[i].getState());
                    L.v(i + "===类型===" + info[i].getTypeName());
                    // The scan stops at the first connected entry, so later entries are not passed
                    // to L.v; a missing service or an empty list leaves the result false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        //判断连接状态
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

}
