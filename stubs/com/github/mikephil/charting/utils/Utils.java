// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): small helpers of the charts.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {

    /**
     * The platform level the app runs on.
     */
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
