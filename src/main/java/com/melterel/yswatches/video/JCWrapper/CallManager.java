package com.melterel.yswatches.video.JCWrapper;

import android.content.Context;

import com.melterel.network.util.L;
import com.melterel.yswatches.video.JCWrapper.JCEvent.JCEvent;
import com.melterel.yswatches.video.JCWrapper.JCEvent.LoginResultEvent;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the video-call client and its call module for the whole app, and turns their callbacks
 * into JCEvent posts on EventBus: LOGIN (as LoginResultEvent) after each login attempt, and
 * CALL_ADD, CALL_UPDATE and CALL_REMOVE as calls come and go. init must run before any other use.
 */
public class CallManager implements JCClientCallback, JCCallCallback {

    private static CallManager instance;

    public JCClient client;
    public JCCall callService;

    /** The user the client signed in as, once the app has confirmed the login. */
    private String loginUserId;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public void init(Context context) {
        client = JCClient.create(context.getApplicationContext(), this);
        callService = JCCall.create(client, this);
    }

    /**
     * True while the client is signed in with an account confirmed through onLoginSuccess.
     */
    public boolean isLoggedIn() {
        return loginUserId != null && client.getState() == JCClient.STATE_LOGINED;
    }

    /**
     * Records the signed-in user after the LOGIN event reported success.
     */
    public void onLoginSuccess(String userId, String password) {
        loginUserId = userId;
        L.i("video client logged in as " + userId);
    }

    /**
     * Ends every call still listed, so no half-open call is left after a failed call.
     */
    public void releaseVideo() {
        for (JCCallItem item : callService.getCallItems()) {
            callService.term(item, JCCall.REASON_NONE, null);
        }
    }

    @Override
    public void onLogin(boolean success, int reason) {
        EventBus.getDefault().post(new LoginResultEvent(success, reason));
    }

    @Override
    public void onLogout(int reason) {
    }

    @Override
    public void onClientStateChange(int oldState, int state) {
    }

    @Override
    public void onCallItemAdd(JCCallItem item) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_ADD));
    }

    @Override
    public void onCallItemRemove(JCCallItem item, int reason, String description) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_REMOVE));
    }

    @Override
    public void onCallItemUpdate(JCCallItem item) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UPDATE));
    }
}
