// Stand-in for the video-call SDK's file storage callback (com.zenrimex.cloud.JCStorageCallback).
package com.zenrimex.cloud;

public interface JCStorageCallback {

    void onFileUpdate(JCStorageItem item);
}
