// Stand-in for the video-call SDK's native layer constants (com.justalk.cloud.lemon.MtcConstants).
package com.justalk.cloud.lemon;

public interface MtcConstants {

    /** Success. */
    int ZOK = 0;
    /** Failure. */
    int ZFAILED = 1;
}
