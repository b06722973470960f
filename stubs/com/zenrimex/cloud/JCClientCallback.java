// Stand-in for the video-call SDK's client callback (com.zenrimex.cloud.JCClientCallback).
package com.zenrimex.cloud;

public interface JCClientCallback {

    void onLogin(boolean success, int reason);

    void onLogout(int reason);

    void onClientStateChange(int oldState, int state);
}
