// Stand-in for the video-call SDK's engine call result (com.zenrimex.cloud.JCResult).
package com.zenrimex.cloud;

public class JCResult {

    /** Whether the engine accepted the call. */
    public boolean succ;
    /** Matches the notifications that later report on the same operation. */
    public int cookie;
    /** A number the operation hands back, e.g. a file transfer's session id. */
    public long longValue;

    JCResult(boolean succ, int cookie, long longValue) {
        this.succ = succ;
        this.cookie = cookie;
        this.longValue = longValue;
    }
}
