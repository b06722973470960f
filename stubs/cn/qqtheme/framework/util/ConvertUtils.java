// Stand-in for AndroidPicker's (cn.qqtheme.framework) ConvertUtils: only the dp-to-pixel
// conversion its callers use.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    /**
     * Converts a length in dp to whole pixels for the context's screen density, rounding to the
     * nearest pixel.
     */
    public static int toPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
