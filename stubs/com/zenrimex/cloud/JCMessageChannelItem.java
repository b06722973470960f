// Stand-in for the video-call SDK's message item (com.zenrimex.cloud.JCMessageChannelItem).
package com.zenrimex.cloud;

import java.util.Map;

public class JCMessageChannelItem {

    String messageId;
    String messageType;
    String text;
    Map<String, String> extraParams;
    String userId;
    String groupId;
    long time;
    long sentTime;
    /** 0 sent by us, 1 received. */
    int direction;
    /** 0 one-to-one, 1 group. */
    int type;
    String displayName;
    /** 1 sending, 2 sent, 3 failed, 4 received. */
    int state;
    String fileUri;
    String thumbPath;
    int fileSize;
    int duration;
}
