// Stand-in for the video-call SDK's client thread (com.zenrimex.cloud.JCClientThreadImpl): the
// SDK's callbacks run on the main looper.
package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

public class JCClientThreadImpl {

    private static JCClientThreadImpl instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized JCClientThreadImpl getInstance() {
        if (instance == null) {
            instance = new JCClientThreadImpl();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
