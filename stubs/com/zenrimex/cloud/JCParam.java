// Stand-in for the video-call SDK's engine request parameters (com.zenrimex.cloud.JCParam).
package com.zenrimex.cloud;

public class JCParam {

    public static class GroupFetch {
        public String groupId;
    }

    /** A message to send: to userId, or to groupId when that is set. */
    public static class Message {
        public String userId;
        public String messageType;
        public String messageContent;
        public String displayName;
        public String groupId;
        public String messageInfo;
    }

    /** Asks for the messages held for the signed-in user. */
    public static class MessageFetch {
    }

    /** A file transfer: type 0 uploads path, 1 downloads uri to path, 2 cancels sessId. */
    public static class FileDeal {
        public int type;
        public String path;
        public String uri;
        /** Seconds an uploaded file stays on the service. */
        public int expireTime;
        public int sessId;
    }
}
