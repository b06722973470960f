// Stand-in for the video-call SDK's call settings store (com.justalk.cloud.lemon.MtcCallDb): keeps
// the values in memory for the process.
package com.justalk.cloud.lemon;

public class MtcCallDb implements MtcConstants {

    /** Fixed video bitrate in kbps; 0 lets adaptive rate control (ARS) choose. */
    private static int videoArsFixBitrate = 0;
    /** 0 keeps resolution, 1 keeps smoothness. */
    private static int resolutionControlMode = 0;

    public static synchronized int Mtc_CallDbSetVideoArsFixBitrate(int bitrate) {
        if (bitrate < 0) {
            return ZFAILED;
        }
        videoArsFixBitrate = bitrate;
        return ZOK;
    }

    public static synchronized int Mtc_CallDbGetVideoArsFixBitrate() {
        return videoArsFixBitrate;
    }

    public static synchronized int Mtc_CallDbSetResolutionControlMode(int mode) {
        if (mode != 0 && mode != 1) {
            return ZFAILED;
        }
        resolutionControlMode = mode;
        return ZOK;
    }

    public static synchronized int Mtc_CallDbGetResolutionControlMode() {
        return resolutionControlMode;
    }
}
