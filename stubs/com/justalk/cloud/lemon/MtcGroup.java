// Stand-in for the video-call SDK's native group requests (com.justalk.cloud.lemon.MtcGroup). The
// stand-in call service keeps no groups: a request is accepted (ZOK) when it names a group, and no
// answer follows.
package com.justalk.cloud.lemon;

public class MtcGroup implements MtcConstants {

    public static int Mtc_GroupGetProperties(int cookie, String groupId) {
        if (groupId == null || groupId.length() == 0) {
            return ZFAILED;
        }
        return ZOK;
    }
}
