/*
 * Reads the pixel width from the app resources' current display metrics.
 */
package com.melterel.yswatches.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
