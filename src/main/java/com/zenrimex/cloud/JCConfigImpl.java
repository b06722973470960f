/*
 * Maps boolean call settings onto values in the MtcCallDb store. Each setter writes one value and
 * returns true only when the store answers ZOK. Each getter reads the same value back and turns it
 * into a boolean. The constructor installs CallImpl as the inherited call field.
 */
package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcCallDb;
import com.justalk.cloud.lemon.MtcConstants;

public class JCConfigImpl extends JCConfig {

    static final String TAG = JCConfigImpl.class.getSimpleName();

    class CallImpl implements Call {

        @Override
        public boolean setVideoArs(boolean open) {
            if (open) {
                // A fixed bitrate of 0 is the on state that getVideoArs checks for, so any nonzero
                // value such as 500 reads back as off.
                return MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(0) == MtcConstants.ZOK;
            } else {
                return MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(500) == MtcConstants.ZOK;
            }
        }

        @Override
        public boolean getVideoArs() {
            int value = MtcCallDb.Mtc_CallDbGetVideoArsFixBitrate();
            return value == 0;
        }

        @Override
        public boolean setVideoSmoothMode(boolean open) {
            if (open) {
               // Mode 1 means on and mode 0 means off, which matches getVideoSmoothMode.
               return MtcCallDb.Mtc_CallDbSetResolutionControlMode(1) == MtcConstants.ZOK;
            } else {
               return MtcCallDb.Mtc_CallDbSetResolutionControlMode(0) == MtcConstants.ZOK;
           }
        }

        @Override
        public boolean getVideoSmoothMode() {
            int mode = MtcCallDb.Mtc_CallDbGetResolutionControlMode();
            return mode == 1;
        }
    }

    JCConfigImpl() {
        call = new CallImpl();
    }

}
