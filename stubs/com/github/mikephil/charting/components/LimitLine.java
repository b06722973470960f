// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a labelled line at a fixed axis value.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        /**
         * Only right-hand positions; MPAndroidChart also offers LEFT_TOP and LEFT_BOTTOM.
         */
        RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float limit;
    private final String label;
    /**
     * Line width in dp.
     */
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private DashPathEffect dashPathEffect;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void setLineWidth(float width) {
        // Kept as given; MPAndroidChart clamps the width to 0.2–12 dp and stores it in pixels.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public void setLabelPosition(LimitLabelPosition pos) {
        labelPosition = pos;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }
}
