// Stand-in for KJFrame's DensityUtils (org.kymjs.kjframe.utils), which is not served: dp to pixel
// conversion and the screen width, from the display metrics.
package org.kymjs.kjframe.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
