// Stand-in for the video-call SDK's message channel (com.zenrimex.cloud.JCMessageChannel); the
// work is done by the SDK's JCMessageChannelImpl over MtcEngine.
package com.zenrimex.cloud;

import java.util.Map;

public abstract class JCMessageChannel {

    public static JCMessageChannel create(JCClient client, JCMessageChannelCallback callback) {
        return new JCMessageChannelImpl(client, callback);
    }

    public static void destroy(JCMessageChannel channel) {
        channel.destroyObj();
    }

    protected abstract void destroyObj();

    /** type 0 sends to the user destId, 1 to the group destId. */
    public abstract JCMessageChannelItem sendMessage(int type, String destId, String messageType,
                                                     String content, Map<String, String> extraParams);

    public abstract JCMessageChannelItem sendFile(int type, String destId, String messageType,
                                                  String url, String thumb, int size, int duration,
                                                  Map<String, String> extraParams);
}
