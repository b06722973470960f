/*
 * Forwards any broadcast it receives to the listener given at construction as a session-expired
 * callback, ignoring the intent's contents; which broadcasts arrive depends on how the receiver is
 * registered.
 */
package com.melterel.yswatches.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SessionExpireReceiver extends BroadcastReceiver {

    public interface OnSessionExpireListener {
        void onSessionExpired();
    }

    public OnSessionExpireListener listener;

    public SessionExpireReceiver(OnSessionExpireListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSessionExpired();
    }
}
