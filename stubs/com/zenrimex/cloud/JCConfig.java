// Stand-in for the video-call SDK's settings (com.zenrimex.cloud.JCConfig); the SDK's JCConfigImpl
// keeps them in the call database (lemon MtcCallDb).
package com.zenrimex.cloud;

public abstract class JCConfig {

    public Call call;

    public interface Call {

        boolean setVideoArs(boolean open);

        boolean getVideoArs();

        boolean setVideoSmoothMode(boolean open);

        boolean getVideoSmoothMode();
    }

    public static JCConfig create() {
        return new JCConfigImpl();
    }
}
