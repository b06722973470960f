// Stand-in for the video-call SDK's call callback (com.zenrimex.cloud.JCCallCallback).
package com.zenrimex.cloud;

public interface JCCallCallback {

    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item);
}
