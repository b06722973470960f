/*
 * Sends text and file messages through the MtcEngine singleton and turns its notifications into
 * JCMessageChannelItem updates for the registered callbacks. Each send builds an item and
 * serialises its MessageId, file details and extra parameters into a JSON string in messageInfo.
 * It then submits the message and keeps the item under the returned cookie until a later notify
 * reports success or failure for that cookie. Incoming messages are parsed from the same JSON
 * layout, and any embedded thumbnail is written into a local folder. A successful login triggers a
 * message fetch, and every callback is delivered by posting to the JCClientThreadImpl thread.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as a client callback to receive login events and as an engine listener to receive
 * message notifications.
 */
class JCMessageChannelImpl extends JCMessageChannel implements JCClientCallback,
        MtcEngine.MtcNotifyListener {

    final static String TAG = JCMessageChannelImpl.class.getSimpleName();

    /**
     * Listeners for send-state changes and received messages; the constructor guarantees at least
     * one is present.
     */
    private List<JCMessageChannelCallback> mCallbacks = new ArrayList<>();
    private JCClient mClient;
    /**
     * Pending outgoing items keyed by the engine's send cookie; an entry lives from a successful
     * submit until the matching success or failure notification.
     */
    private SparseArray<JCMessageChannelItem> mMessages = new SparseArray<>();
    /** Folder for the thumbnails of received file messages. */
    private String thumbDir;

    /**
     * A null callback is rejected before any folder is created or any registration is made.
     */
    public JCMessageChannelImpl(JCClient client, JCMessageChannelCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCMessageChannel callback cannot be null!");
        }
        // The thumbnail folder is created up front so received thumbnails can be written later
        // without checking for it.
        thumbDir = JCUtils.getSdkInfoDir(client.getContext()) + "thumb";
        new File(thumbDir).mkdirs();
        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    /**
     * Reverses the constructor's registrations; mClient is nulled last because removeCallback
     * still needs it, and sending afterwards would dereference a null client.
     */
    protected void destroyObj() {
        mCallbacks.clear();
        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public JCMessageChannelItem sendMessage(int type, String destId, String messageType,
                                            String content, Map<String, String> extraParams) {
        JCMessageChannelItem item = null;
        // Length is counted in chars: null, empty, or more than 10240 characters is logged and
        // returns null with no callback.
        if (content == null || content.length() == 0) {
            JCLog.error(TAG, "文本内容不能为空");
        } else if (content.length() > 10 * 1024) {
            JCLog.error(TAG, "文本内容超过10k");
        } else {
            item = new JCMessageChannelItem();
            item.messageId = UUID.randomUUID().toString();
            item.messageType = messageType;
            item.text = content;
            item.extraParams = extraParams;
            // Type 0 stores the destination as userId; type 1 stores it as groupId and puts the
            // sender's own id in userId, e.g. type 1 with destId "g1" gives userId = own id,
            // groupId "g1".
            item.userId = (type == 0 ? destId : mClient.getUserId());
            item.groupId = (type == 1 ? destId : null);
            item.time = System.currentTimeMillis();
            item.direction = 0;
            item.type = type;
            // Falls back to the user id when no display name is set.
            item.displayName = TextUtils.isEmpty(mClient.displayName) ? mClient.getUserId()
                    : mClient.displayName;

            JCParam.Message msg = new JCParam.Message();
            msg.userId = item.userId;
            msg.messageType = messageType;
            msg.messageContent = content;
            msg.displayName = item.displayName;
            msg.groupId = item.groupId;
            // If JSON building throws, messageInfo stays unset but the message is still submitted.
            try {
                JSONObject root = new JSONObject();
                // The id travels inside messageInfo so the receiving side can read it back in
                // onNotify.
                root.put("MessageId", item.messageId);

                if (extraParams != null) {
                    JSONObject extraData = new JSONObject();
                    for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                        extraData.put(entry.getKey(), entry.getValue());
                    }
                    root.put("ExtraData", extraData);
                }
                msg.messageInfo = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JCResult result = MtcEngine.getInstance().sendMessage(msg);
            // Only a successful submit is stored by cookie; a failed submit is reported at once
            // with state 3 and never stored, so no later notify can change it. Both paths return
            // the item.
            if (result.succ) {
                mMessages.put(result.cookie, item);
                item.state = 1;
                notifySendUpdate(item);
            } else {
                JCLog.error(TAG, "调用发送失败");
                item.state = 3;
                notifySendUpdate(item);
            }
        }
        return item;
    }

    @Override
    public JCMessageChannelItem sendFile(int type, String destId, String messageType, String url,
                                         String thumb, int size, int duration,
                                         Map<String, String> extraParams) {
        // An empty url returns null before any item exists, so no callback fires.
        if (TextUtils.isEmpty(url)) {
            JCLog.error(TAG, "sendMessage 文件地址不能为空");
            return null;
        }
        byte[] thumbData = null;
        if (!TextUtils.isEmpty(thumb)) {
            // The thumbnail must exist and be at most 6144 bytes; otherwise the call returns null
            // before an item is built.
            if (!JCUtils.isFileExist(thumb) || JCUtils.getFileSize(thumb) > 6 * 1024) {
                JCLog.error(TAG, "sendMessage 缩略图不存在或者超过6k限制");
                return null;
            }
            thumbData = JCUtils.getBytes(thumb);
        }
        JCMessageChannelItem item = new JCMessageChannelItem();
        item.messageId = UUID.randomUUID().toString();
        item.messageType = messageType;
        item.fileUri = url;
        item.thumbPath = thumb;
        item.fileSize = size;
        item.duration = duration;
        item.extraParams = extraParams;
        item.userId = (type == 0 ? destId : mClient.getUserId());
        item.groupId = (type == 1 ? destId : null);
        item.time = System.currentTimeMillis();
        item.direction = 0;
        item.type = type;
        item.displayName = TextUtils.isEmpty(mClient.displayName) ? mClient.getUserId() :
                mClient.displayName;

        JCParam.Message msg = new JCParam.Message();
        msg.userId = destId;
        msg.messageType = messageType;
        msg.displayName = item.displayName;
        // The literal "file" is the content; the file's details travel only in messageInfo.
        msg.messageContent = "file";
        msg.groupId = item.groupId;
        try {
            JSONObject root = new JSONObject();
            root.put("MessageId", item.messageId);
            root.put("FileUri", item.fileUri);
            if (thumbData != null && thumbData.length > 0) {
                // NO_WRAP keeps the base64 on one line, and onNotify decodes with the same flag;
                // an empty thumbnail leaves ThumbData out.
                root.put("ThumbData", Base64.encodeToString(thumbData, Base64.NO_WRAP));
            }
            root.put("FileSize", item.fileSize);
            root.put("Duration", item.duration);
            if (extraParams != null) {
                JSONObject extraData = new JSONObject();
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    extraData.put(entry.getKey(), entry.getValue());
                }
                root.put("ExtraData", extraData);
            }
            msg.messageInfo = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JCResult result = MtcEngine.getInstance().sendMessage(msg);
        if (result.succ) {
            mMessages.put(result.cookie, item);
            item.state = 1;
            notifySendUpdate(item);
        } else {
            JCLog.error(TAG, "调用发送失败");
            item.state = 3;
            notifySendUpdate(item);
        }
        return item;
    }

    protected void addCallback(JCMessageChannelCallback callback) {
        mCallbacks.add(callback);
    }

    protected void removeCallback(JCMessageChannelCallback callback) {
        mCallbacks.remove(callback);
    }


    /**
     * Only a successful login fetches messages, using a default fetch request; a failed login does
     * nothing.
     */
    @Override
    public void onLogin(boolean succ, int errorCode) {
        if (succ) {
            JCLog.info(TAG, "登陆成功，拉取消息");
            // 登录成功，拉取消息
            MtcEngine.getInstance().fetchMessage(new JCParam.MessageFetch());
        }
    }

    @Override
    public void onLogout(int type) {
    }

    @Override
    public void onClientStateChange(int oldState, int newState) {
    }

    @Override
    public void onNotify(JCNotify notify) {
        // Only notify type 3 is handled: message types 1 and 2 resolve a pending cookie, type 3 is
        // an incoming message.
        if (notify.type == 3) {
            if (notify.messageNotify.type == 1) {
                // 发送成功
                JCMessageChannelItem item = getMessageItem(notify.cookie);
                // An unknown cookie, such as one already resolved or never stored, is logged by
                // getMessageItem and ignored.
                if (item != null) {
                    item.state = 2;
                    item.sentTime = System.currentTimeMillis();
                    notifySendUpdate(item);
                    // Removing the entry makes a repeated notification for the same cookie find
                    // nothing.
                    removeMessageItem(notify.cookie);
                }
            } else if (notify.messageNotify.type == 2) {
                // 发送失败
                JCMessageChannelItem item = getMessageItem(notify.cookie);
                if (item != null) {
                    item.state = 3;
                    notifySendUpdate(item);
                    removeMessageItem(notify.cookie);
                }
            } else if (notify.messageNotify.type == 3) {
                // 收到消息
                JCNotify.Message.Recv msg = notify.messageNotify.recvMessage;
                // Messages carrying the current user's own id are not reported.
                if (!TextUtils.equals(mClient.getUserId(), msg.userId)) {
                    JCMessageChannelItem item = new JCMessageChannelItem();
                    item.userId = msg.userId;
                    item.displayName = msg.displayName;
                    item.groupId = msg.groupId;
                    item.messageType = msg.messageType;
                    item.text = msg.messageContent;
                    // time is local receipt time; sentTime keeps the time carried by the
                    // notification.
                    item.time = System.currentTimeMillis();
                    item.sentTime = msg.time;
                    if (!TextUtils.isEmpty(msg.messageInfo)) {
                        try {
                            JSONObject root = new JSONObject(msg.messageInfo);
                            // optString and optInt give "" and 0 for absent keys, so a plain text
                            // message gets empty file fields instead of an exception.
                            item.messageId = root.optString("MessageId");
                            item.fileUri = root.optString("FileUri");
                            String tmp = root.optString("ThumbData");
                            if (!TextUtils.isEmpty(tmp)) {
                                byte[] thumbData = Base64.decode(tmp, Base64.NO_WRAP);
                                item.thumbPath = JCUtils.genFilePath(thumbDir, "thumb");
                                // 受到的文件消息，缩略图已经返回二进制,本地存储下来，方便后续使用
                                JCUtils.writeToFile(thumbData, item.thumbPath);
                            }
                            item.fileSize = root.optInt("FileSize");
                            item.duration = root.optInt("Duration");

                            // A missing ExtraData leaves extraParams null; an empty object yields
                            // an empty map.
                            JSONObject root2 = root.optJSONObject("ExtraData");
                            if (root2 != null) {
                                item.extraParams = new HashMap<>(16);
                                Iterator<String> it2 = root2.keys();
                                while (it2.hasNext()) {
                                    String key2 = it2.next();
                                    item.extraParams.put(key2, root2.getString(key2));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    item.state = 4;
                    item.direction = 1;
                    item.type = translateFromMtcCategory(msg.category);
                    notifyRecv(item);
                }
            }
        }
    }

    /**
     * Callbacks run later on the client thread and get the same item object, not a copy;
     * mCallbacks is read when the task runs, not when it is posted.
     */
    private void notifySendUpdate(final JCMessageChannelItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "发送状态更新");
                for (JCMessageChannelCallback cb : mCallbacks) {
                    cb.onMessageSendUpdate(item);
                }
            }
        });
    }

    private void notifyRecv(final JCMessageChannelItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "收到消息");
                for (JCMessageChannelCallback cb : mCallbacks) {
                    cb.onMessageRecv(item);
                }
            }
        });
    }

    /**
     * Category 1 maps to type 0, the one-to-one form where the peer is in userId; every other
     * category maps to 1, e.g. 1 gives 0 and 2 gives 1.
     */
    private int translateFromMtcCategory(int category) {
        int type;
        switch (category) {
            case 1:
                type = 0;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Logs when the cookie has no pending item and returns null.
     */
    private JCMessageChannelItem getMessageItem(int cookie) {
        JCMessageChannelItem item = mMessages.get(cookie);
        if (item == null) {
            JCLog.error(TAG, "未找到该发送消息");
        }
        return item;
    }

    private void removeMessageItem(int cookie) {
        mMessages.remove(cookie);
    }
}
