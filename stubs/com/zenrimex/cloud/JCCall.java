// Stand-in for the video-call SDK's call module (com.zenrimex.cloud.JCCall): places, answers and
// ends calls through the stand-in call service (CloudService, inside this process). It keeps the
// call items and reports each change through its callback on the client thread. No media flows;
// a call between two signed-in users goes pending -> talking -> ended.
package com.zenrimex.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JCCall {

    private static final String TAG = JCCall.class.getSimpleName();

    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_TALKING = 3;
    public static final int STATE_OK = 4;
    public static final int STATE_CANCEL = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_MISSED = 7;

    public static final int NET_STATUS_DISCONNECTED = -3;
    public static final int NET_STATUS_VERY_GOOD = 2;

    public static final int REASON_NONE = 0;
    public static final int REASON_BUSY = 1;

    /** Calls one side can hold at once. */
    public static final int MAX_CALL_NUM = 1;

    private final JCClient client;
    private final JCCallCallback callback;
    private final List<JCCallItem> callItems = new ArrayList<>();

    private JCCall(JCClient client, JCCallCallback callback) {
        this.client = client;
        this.callback = callback;
        client.call = this;
    }

    public static JCCall create(JCClient client, JCCallCallback callback) {
        return new JCCall(client, callback);
    }

    /** A copy of the calls in progress. */
    public List<JCCallItem> getCallItems() {
        return new ArrayList<>(callItems);
    }

    /**
     * Places a call. Returns false when the client is not signed in, the user id is empty or our
     * own, or a call is already in progress. Otherwise the new item is reported as added; it rings
     * when the other side is signed in, and stays calling until ended otherwise.
     */
    public boolean call(String userId, boolean video, String extra) {
        if (client.getState() != JCClient.STATE_LOGINED) {
            JCLog.error(TAG, "call 未登录");
            return false;
        }
        if (TextUtils.isEmpty(userId) || userId.equals(client.getUserId())) {
            JCLog.error(TAG, "call 号码无效: " + userId);
            return false;
        }
        if (callItems.size() >= MAX_CALL_NUM) {
            JCLog.error(TAG, "call 已有通话");
            return false;
        }
        JCCallItem item = newItem(userId, userId, video, extra, DIRECTION_OUT);
        item.active = true;
        add(item);

        JCClient callee = CloudService.getInstance().find(userId);
        if (callee != null && callee.call != null) {
            String callerName = TextUtils.isEmpty(client.displayName) ? client.getUserId() : client.displayName;
            JCCallItem incoming = callee.call.ring(client.getUserId(), callerName, video, extra);
            if (incoming != null) {
                incoming.peer = item;
                item.peer = incoming;
                item.state = STATE_PENDING;
                update(item);
            } else {
                item.state = STATE_CANCELED;
                remove(item, REASON_BUSY, "busy");
            }
        }
        return true;
    }

    /** Answers an incoming ringing call; both sides then talk. */
    public boolean answer(JCCallItem item, boolean video) {
        if (item == null || item.owner != this || item.direction != DIRECTION_IN
                || item.state != STATE_PENDING) {
            JCLog.error(TAG, "answer 无可接听的通话");
            return false;
        }
        item.video = video;
        item.active = true;
        startTalking(item);
        if (item.peer != null) {
            item.peer.owner.startTalking(item.peer);
        }
        return true;
    }

    /** Ends a call on both sides. Returns false for a null item or one not in progress here. */
    public boolean term(JCCallItem item, int reason, String description) {
        if (item == null || !callItems.contains(item)) {
            JCLog.error(TAG, "term 通话不存在");
            return false;
        }
        JCCallItem peer = item.peer;
        boolean talking = item.state == STATE_TALKING;
        item.state = talking ? STATE_OK : STATE_CANCEL;
        remove(item, reason, description);
        if (peer != null && peer.owner.callItems.contains(peer)) {
            if (talking) {
                peer.state = STATE_OK;
            } else {
                // A caller who hangs up first leaves a missed call; a callee who refuses hangs up
                // on the caller.
                peer.state = peer.direction == DIRECTION_IN ? STATE_MISSED : STATE_CANCELED;
            }
            peer.owner.remove(peer, reason, description);
        }
        return true;
    }

    /** An incoming call from the service; null when busy. */
    private JCCallItem ring(String callerId, String callerName, boolean video, String extra) {
        if (callItems.size() >= MAX_CALL_NUM) {
            return null;
        }
        JCCallItem item = newItem(callerId, callerName, video, extra, DIRECTION_IN);
        item.state = STATE_PENDING;
        add(item);
        return item;
    }

    private void startTalking(JCCallItem item) {
        item.state = STATE_TALKING;
        item.talkingBeginTime = System.currentTimeMillis() / 1000;
        // Nothing is lost between two sides in one process.
        item.netStatus = NET_STATUS_VERY_GOOD;
        update(item);
    }

    private JCCallItem newItem(String userId, String displayName, boolean video, String extra,
                               int direction) {
        JCCallItem item = new JCCallItem();
        item.owner = this;
        item.userId = userId;
        item.displayName = displayName;
        item.video = video;
        item.extraParam = extra;
        item.direction = direction;
        item.state = STATE_INIT;
        item.netStatus = NET_STATUS_DISCONNECTED;
        return item;
    }

    private void add(final JCCallItem item) {
        callItems.add(item);
        JCLog.info(TAG, "add " + item.userId + " direction " + item.direction);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemAdd(item);
            }
        });
    }

    private void update(final JCCallItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemUpdate(item);
            }
        });
    }

    private void remove(final JCCallItem item, final int reason, final String description) {
        callItems.remove(item);
        item.active = false;
        JCLog.info(TAG, "remove " + item.userId + " state " + item.state);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemRemove(item, reason, description);
            }
        });
    }
}
