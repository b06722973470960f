// Stand-in for the video-call SDK's message channel callback (com.zenrimex.cloud.JCMessageChannelCallback).
package com.zenrimex.cloud;

public interface JCMessageChannelCallback {

    void onMessageSendUpdate(JCMessageChannelItem item);

    void onMessageRecv(JCMessageChannelItem item);
}
