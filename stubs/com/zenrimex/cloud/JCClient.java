// Stand-in for the video-call SDK's client (com.zenrimex.cloud.JCClient): signs a user in to the
// stand-in call service (CloudService, inside this process, no network) and reports the result and
// its state changes through its callbacks on the client thread.
package com.zenrimex.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JCClient {

    private static final String TAG = JCClient.class.getSimpleName();

    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;

    public static final int REASON_NONE = 0;
    /** The call service refused the password. */
    public static final int REASON_AUTH = 1;

    /** The name shown to the other side; the user id when empty. */
    public String displayName;

    private final Context context;
    private final List<JCClientCallback> callbacks = new ArrayList<>();
    private int state = STATE_IDLE;
    private String userId;
    private boolean foreground;

    /** The call module made for this client by JCCall.create. */
    JCCall call;

    private JCClient(Context context, JCClientCallback callback) {
        this.context = context.getApplicationContext();
        callbacks.add(callback);
        MtcEngine.getInstance().context = this.context;
    }

    public static JCClient create(Context context, JCClientCallback callback) {
        return new JCClient(context, callback);
    }

    public Context getContext() {
        return context;
    }

    public void addCallback(JCClientCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(JCClientCallback callback) {
        callbacks.remove(callback);
    }

    public String getUserId() {
        return userId;
    }

    public int getState() {
        return state;
    }

    /**
     * Starts signing in and returns at once; the result comes through onLogin. Returns false, with
     * no callback, for an empty user id or password or while the client is not idle.
     */
    public boolean login(final String userId, final String password) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            JCLog.error(TAG, "login 账号或密码为空");
            return false;
        }
        if (state != STATE_IDLE) {
            JCLog.error(TAG, "login 状态不是空闲: " + state);
            return false;
        }
        setState(STATE_LOGINING);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean success = CloudService.getInstance().signIn(JCClient.this, userId, password);
                if (success) {
                    JCClient.this.userId = userId;
                    MtcEngine.getInstance().userId = userId;
                    setState(STATE_LOGINED);
                } else {
                    setState(STATE_IDLE);
                }
                JCLog.info(TAG, "login " + userId + " " + success);
                for (JCClientCallback cb : new ArrayList<>(callbacks)) {
                    cb.onLogin(success, success ? REASON_NONE : REASON_AUTH);
                }
            }
        });
        return true;
    }

    /** Tells the call service whether the app is in front. */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        JCLog.info(TAG, "setForeground " + foreground);
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        for (JCClientCallback cb : new ArrayList<>(callbacks)) {
            cb.onClientStateChange(oldState, newState);
        }
    }
}
