// Stand-in for the video-call SDK's call item (com.zenrimex.cloud.JCCallItem): one call as one side
// sees it. JCCall changes it; the app reads it.
package com.zenrimex.cloud;

public class JCCallItem {

    String userId;
    String displayName;
    String extraParam;
    boolean video;
    int direction;
    int state;
    boolean active;
    boolean hold;
    boolean held;
    long talkingBeginTime;
    int netStatus;
    /** The same call as the other side sees it, when the other side is signed in. */
    JCCallItem peer;
    /** The call module this item belongs to. */
    JCCall owner;

    /** The other side's user id. */
    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getVideo() {
        return video;
    }

    /** JCCall.DIRECTION_IN or JCCall.DIRECTION_OUT. */
    public int getDirection() {
        return direction;
    }

    /** One of JCCall's STATE_ values. */
    public int getState() {
        return state;
    }

    /** True for the call in focus: an outgoing call, or an incoming one once answered. */
    public boolean getActive() {
        return active;
    }

    public boolean getHold() {
        return hold;
    }

    public boolean getHeld() {
        return held;
    }

    /** Seconds since the epoch at which talking began; 0 before. */
    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }

    /** One of JCCall's NET_STATUS_ values. */
    public int getNetStatus() {
        return netStatus;
    }
}
