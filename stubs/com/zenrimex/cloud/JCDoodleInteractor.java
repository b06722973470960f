// Stand-in for the video-call SDK's doodle interactor (com.zenrimex.cloud.JCDoodleInteractor).
package com.zenrimex.cloud;

public interface JCDoodleInteractor {

    void onDoodleReceived(JCDoodleAction action);
}
