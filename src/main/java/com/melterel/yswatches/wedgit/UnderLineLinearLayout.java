/*
 * Lays its children out top to bottom and draws a timeline in its left margin. One grey vertical
 * line runs from the first child's dot to the last child's dot, and each child gets a blue dot at
 * the same height from its top. Sizes are set in dp, converted with the screen density, and the
 * left padding is forced to 40 dp to leave room for the line.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 竖直时间轴：左侧画一条竖线，每个子项前画一个圆点
 */
public class UnderLineLinearLayout extends LinearLayout {

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineX;
    private float dotRadius;

    public UnderLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A LinearLayout skips onDraw by default, so without this the line and dots would never be
        // drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // The line's x, 20 dp, lies in the middle of the 40 dp left padding set below.
        lineX = 20 * density;
        dotRadius = 5 * density;
        linePaint.setColor(Color.rgb(204, 204, 204));
        linePaint.setStrokeWidth(2 * density);
        dotPaint.setColor(Color.rgb(52, 152, 245));
        // 左边留出时间轴的位置
        setPadding((int) (40 * density), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        // With no children there is nothing to anchor the line to.
        if (count == 0) {
            return;
        }
        View first = getChildAt(0);
        View last = getChildAt(count - 1);
        // Each dot's centre sits three radii below its child's top, which is 15 dp at the 5 dp
        // radius. The line uses the same offset, so it runs exactly from the first dot to the
        // last.
        float top = first.getTop() + dotRadius * 3;
        float bottom = last.getTop() + dotRadius * 3;
        canvas.drawLine(lineX, top, lineX, bottom, linePaint);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            canvas.drawCircle(lineX, child.getTop() + dotRadius * 3, dotRadius, dotPaint);
        }
    }
}
