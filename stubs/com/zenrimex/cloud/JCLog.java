// Stand-in for the video-call SDK's logger (com.zenrimex.cloud.JCLog): writes to android.util.Log.
package com.zenrimex.cloud;

import android.util.Log;

public class JCLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
