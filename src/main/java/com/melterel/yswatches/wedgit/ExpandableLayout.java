/*
 * Shows or hides its content by visibility alone, with no animation; hidden means GONE, so it
 * frees its space.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可展开/收起的布局（轨迹界面的日历）
 */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 收起
     */
    public void collapse() {
        setVisibility(GONE);
    }

    /**
     * 展开时收起，收起时展开
     */
    public void toggle() {
        // INVISIBLE counts as hidden, so toggling from it shows the layout.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
