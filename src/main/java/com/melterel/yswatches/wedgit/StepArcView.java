/*
 * Draws a step-progress gauge. A light grey 270-degree track is drawn first, then a blue arc over
 * it whose sweep is the share of the goal reached, then the current count and the goal as centred
 * text. setCurrentCount stores both numbers and asks for a redraw. All sizes in onDraw come from
 * the view's smaller side and the screen density, so the gauge scales with its view.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 计步圆弧：灰色底弧上画出已走步数占目标步数的比例，中间显示步数
 */
public class StepArcView extends View {

    /**
     * 圆弧从左下方开始，共270度
     */
    private static final float START_ANGLE = 135f;
    /**
     * Android angles run clockwise from three o'clock, so starting at 135 and sweeping 270 ends at
     * 405, that is 45. This leaves a 90-degree gap centred at the bottom.
     */
    private static final float SWEEP_ANGLE = 270f;

    private int totalSteps;
    private int currentSteps;
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // With centre alignment, the x passed to drawText is the middle of the text rather than
        // its left edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param totalSteps   目标步数
     * @param currentSteps 已走步数
     */
    public void setCurrentCount(int totalSteps, int currentSteps) {
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        // Only schedules a redraw. The new numbers are read in the next onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float stroke = 12 * density;
        // The stroke is centred on the arc's edge, so taking one stroke width off keeps half a
        // stroke of room on each side. For example, a 200x300 px view at density 2 gives stroke
        // 24, size 176, left 12 and top 62.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);

        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(221, 221, 221));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        // A goal of 0 or less gives 0 and avoids dividing by zero. Going past the goal is capped
        // at a full arc: 12000 of 8000 gives 1, and 3000 of 8000 gives 0.375, which is a
        // 101.25-degree sweep.
        float ratio = totalSteps > 0 ? Math.min(1f, (float) currentSteps / totalSteps) : 0f;
        if (ratio > 0) {
            arcPaint.setColor(Color.rgb(52, 152, 245));
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        }

        textPaint.setColor(Color.rgb(52, 152, 245));
        // The text y passed below is the baseline, so the count sits just above the centre and the
        // goal line sits size/6 below it.
        textPaint.setTextSize(size / 5f);
        canvas.drawText(String.valueOf(currentSteps), arcRect.centerX(), arcRect.centerY(), textPaint);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(size / 12f);
        canvas.drawText("目标 " + totalSteps, arcRect.centerX(), arcRect.centerY() + size / 6f, textPaint);
    }
}
