// Stand-in for the video-call SDK's file transfer item (com.zenrimex.cloud.JCStorageItem).
package com.zenrimex.cloud;

public class JCStorageItem {

    String fileId;
    /** 0 upload, 1 download. */
    int direction;
    String path;
    String uri;
    /** 1 transferring, 2 done, 3 failed, 4 cancelled. */
    int state;
    int sessId;
    int cookie;
    int progress;
}
