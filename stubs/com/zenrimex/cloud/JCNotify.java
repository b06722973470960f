// Stand-in for the video-call SDK's engine notification (com.zenrimex.cloud.JCNotify): made from a
// notification name, the cookie of the operation it reports on, and its JSON parameters.
package com.zenrimex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class JCNotify {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_STORAGE = 4;
    public static final int TYPE_GROUP = 5;

    static final String MESSAGE_SEND_OK = "MtcImSendOkNotification";
    static final String MESSAGE_SEND_FAIL = "MtcImSendDidFailNotification";
    static final String MESSAGE_RECV = "MtcImRecvNotification";
    static final String FILE_PROGRESS = "MtcFsTransferProgressNotification";
    static final String FILE_UPLOAD_OK = "MtcFsUploadOkNotification";
    static final String FILE_UPLOAD_FAIL = "MtcFsUploadDidFailNotification";
    static final String FILE_DOWNLOAD_OK = "MtcFsDownloadOkNotification";
    static final String FILE_DOWNLOAD_FAIL = "MtcFsDownloadDidFailNotification";

    public int type;
    public int cookie;
    public Message messageNotify;
    public Storage storageNotify;

    /** type: 1 sent, 2 failed, 3 received (recvMessage set). */
    public static class Message {
        public int type;
        public Recv recvMessage;

        public static class Recv {
            public String userId;
            public String displayName;
            public String groupId;
            public String messageType;
            public String messageContent;
            public String messageInfo;
            public long time;
            /** 1 one-to-one, 2 group. */
            public int category;
        }
    }

    /** type: 1 progress, 2 upload done (sendOk set), 3 upload failed, 4 download done, 5 download failed. */
    public static class Storage {
        public int type;
        public SendOk sendOk;
        public Progress storageProgress;

        public static class SendOk {
            public String uri;
        }

        public static class Progress {
            public int progress;
        }
    }

    public static JCNotify create(String name, int cookie, String param) {
        JCNotify notify = new JCNotify();
        notify.cookie = cookie;
        JSONObject json;
        try {
            json = param == null ? new JSONObject() : new JSONObject(param);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        if (MESSAGE_SEND_OK.equals(name)) {
            notify.setMessage(1);
        } else if (MESSAGE_SEND_FAIL.equals(name)) {
            notify.setMessage(2);
        } else if (MESSAGE_RECV.equals(name)) {
            notify.setMessage(3);
            Message.Recv recv = new Message.Recv();
            recv.userId = json.optString("UserId", null);
            recv.displayName = json.optString("DisplayName", null);
            recv.groupId = json.optString("GroupId", null);
            recv.messageType = json.optString("MessageType", null);
            recv.messageContent = json.optString("MessageContent", null);
            recv.messageInfo = json.optString("MessageInfo", null);
            recv.time = json.optLong("Time");
            recv.category = json.optInt("Category");
            notify.messageNotify.recvMessage = recv;
        } else if (FILE_PROGRESS.equals(name)) {
            notify.setStorage(1);
            notify.storageNotify.storageProgress = new Storage.Progress();
            notify.storageNotify.storageProgress.progress = json.optInt("Progress");
        } else if (FILE_UPLOAD_OK.equals(name)) {
            notify.setStorage(2);
            notify.storageNotify.sendOk = new Storage.SendOk();
            notify.storageNotify.sendOk.uri = json.optString("Uri", null);
        } else if (FILE_UPLOAD_FAIL.equals(name)) {
            notify.setStorage(3);
        } else if (FILE_DOWNLOAD_OK.equals(name)) {
            notify.setStorage(4);
        } else if (FILE_DOWNLOAD_FAIL.equals(name)) {
            notify.setStorage(5);
        } else if (name != null && name.startsWith("MtcGroup")) {
            notify.type = TYPE_GROUP;
        } else {
            notify.type = TYPE_UNKNOWN;
        }
        return notify;
    }

    private void setMessage(int messageType) {
        type = TYPE_MESSAGE;
        messageNotify = new Message();
        messageNotify.type = messageType;
    }

    private void setStorage(int storageType) {
        type = TYPE_STORAGE;
        storageNotify = new Storage();
        storageNotify.type = storageType;
    }
}
