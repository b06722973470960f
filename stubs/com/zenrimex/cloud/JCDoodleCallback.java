// Stand-in for the video-call SDK's doodle callback (com.zenrimex.cloud.JCDoodleCallback).
package com.zenrimex.cloud;

public interface JCDoodleCallback {

    void onDoodleActionGenerated(JCDoodleAction action);
}
