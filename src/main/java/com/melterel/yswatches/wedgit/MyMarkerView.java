/*
 * Chart marker showing the touched entry's y value.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.melterel.yswatches.R;

import java.text.DecimalFormat;

/**
 * 图表上点击某个点时显示的数值标记
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    /**
     * At most one decimal, no trailing zero: 12.34 shows 12.3, 5.0 shows 5.
     */
    private DecimalFormat valueFormat = new DecimalFormat("0.#");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tv_marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(valueFormat.format(e.getY()));
        // Called after setText so the base class measures and lays out the marker with the new
        // text.
        super.refreshContent(e, highlight);
    }

    /**
     * 标记显示在点的正上方
     */
    @Override
    public MPPointF getOffset() {
        // E.g. an 80 × 40 marker gets offset (-40, -40), putting its bottom centre on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
