package com.melterel.yswatches.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small view effects of the home screen's title bar.
 */
public class ViewHelper {

    /**
     * Starts the marquee of a title again from its beginning, after its text changed.
     */
    public static void resetView(TextView view) {
        view.setSelected(false);
        view.setSelected(true);
    }

    public static void rotateArrowUp(ImageView arrow) {
        ObjectAnimator.ofFloat(arrow, "rotation", arrow.getRotation(), 180f).setDuration(200).start();
    }

    public static void rotateArrowDown(ImageView arrow) {
        ObjectAnimator.ofFloat(arrow, "rotation", arrow.getRotation(), 0f).setDuration(200).start();
    }

    /**
     * Shakes a view sideways to draw the eye to it.
     */
    public static void shakeView(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, -10, 10, -10, 10, -5, 5, 0).setDuration(500).start();
    }
}
