/*
 * Draws a rounded frame split into equal segments, fills the selected one, and moves the selection
 * when a tap is released. The texts are read once from android:entries at construction; missing or
 * empty entries give a blank view that ignores touches. selectedIndex starts at 0, and the touch
 * handler changes it, requesting a redraw before telling the listener.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melterel.yswatches.R;

/**
 * A row of segments, one selected at a time, like tabs. The segment texts come from the layout's
 * android:entries; a tap on another segment selects it and tells the OnSegmentChangedListener.
 */
public class SegmentControlView extends View {

    private CharSequence[] texts = new CharSequence[0];
    private int selectedIndex = 0;
    private OnSegmentChangedListener listener;
    private int color = Color.WHITE;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            texts = entries;
        }
        // The frame stroke is one dp wide, e.g. 2 px at density 2, and the same width serves as
        // the inset in onDraw.
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texts.length == 0) {
            return;
        }
        // Insetting by the stroke width keeps the frame's line inside the view. Example: width
        // 300, stroke 2 and three segments give each (300 - 4) / 3 ≈ 98.7 px; a radius of half the
        // height makes the ends round.
        float inset = framePaint.getStrokeWidth();
        float radius = getHeight() / 2f;
        float segmentWidth = (getWidth() - 2 * inset) / texts.length;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, radius, radius, framePaint);
        for (int i = 0; i < texts.length; i++) {
            float left = inset + i * segmentWidth;
            boolean selected = i == selectedIndex;
            if (selected) {
                rect.set(left, inset, left + segmentWidth, getHeight() - inset);
                // The fill uses the same radius, so the selected segment is a rounded pill even in
                // the middle of the row.
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
            }
            // The selected segment is filled, so its text takes the colour it sits on.
            textPaint.setColor(selected ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : color);
            // ascent is negative, so this centres the glyphs vertically: height 60, ascent -20 and
            // descent 5 give 30 + 7.5 = 37.5.
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(texts[i].toString(), left + segmentWidth / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no segments lets the touch go to parents; otherwise returning true
        // keeps the gesture so ACTION_UP arrives.
        if (texts.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The index uses the full width, not the inset: width 300, three segments and x 250
            // give 2; the clamp covers releases left of or past the view.
            int index = (int) (event.getX() / (getWidth() / (float) texts.length));
            index = Math.max(0, Math.min(texts.length - 1, index));
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onSegmentChanged(index);
                }
            }
            // performClick runs on every release, even when the selection stays the same.
            performClick();
        }
        return true;
    }

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int index);
    }
}
