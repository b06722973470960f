// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a line chart drawn with Canvas. It draws
// the data sets (line, fill, circles, values, icons), the left/right y axes and the x axis with their grids and
// labels, the limit lines, the legend, the highlighted value and the marker over it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

public class LineChart extends Chart {

    private static final int LABEL_COUNT = 6;
    /**
     * A tap further than this (dp) from every point selects nothing.
     */
    private static final float MAX_HIGHLIGHT_DISTANCE = 40f;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private float xMin, xMax;
    private float[] leftRange, rightRange;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        highlightValues(null);
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    private float dp(float value) {
        return value * density;
    }

    private boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    /**
     * The y range an axis shows: its own bounds where set, else the data's with some space.
     */
    private float[] yRange(YAxis axis) {
        // Both axes use the extremes of every data set here, where the library uses only the sets
        // bound to that axis; for equal values the library first widens the range by 1 each way.
        float min = hasEntries() ? data.getYMin() : 0f;
        float max = hasEntries() ? data.getYMax() : 1f;
        float space = (max - min) * 0.1f;
        if (space == 0f) {
            space = Math.max(1f, Math.abs(max) * 0.1f);
        }
        min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : min - space;
        max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max + space;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    private String formatValue(AxisBase axis, float value, float step) {
        if (axis != null && axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return new DecimalFormat(step >= 1f || step == 0f ? "0" : "0.0").format(value);
    }

    private void setTextStyle(float sizeDp, android.graphics.Typeface tf, int color) {
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setTypeface(tf);
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
    }

    private void layoutContent(float[] leftRange, float[] rightRange) {
        float left = dp(8f);
        float right = dp(8f);
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft, leftRange) + dp(6f);
        }
        if (axisRight.isEnabled()) {
            right += widestLabel(axisRight, rightRange) + dp(6f);
        }
        setTextStyle(xAxis.getTextSize(), xAxis.getTypeface(), xAxis.getTextColor());
        float xLabelHeight = xAxis.isEnabled() ? textPaint.getTextSize() + dp(6f) : 0f;
        float top = dp(12f);
        float bottom = dp(8f);
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += xLabelHeight;
        } else {
            bottom += xLabelHeight;
        }
        if (getLegend().isEnabled()) {
            bottom += dp(getLegend().getTextSize()) + dp(10f);
        }
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    private float widestLabel(YAxis axis, float[] range) {
        setTextStyle(axis.getTextSize(), axis.getTypeface(), axis.getTextColor());
        float step = (range[1] - range[0]) / (LABEL_COUNT - 1);
        float widest = 0f;
        for (int i = 0; i < LABEL_COUNT; i++) {
            widest = Math.max(widest, textPaint.measureText(formatValue(axis, range[0] + step * i, step)));
        }
        return widest;
    }

    /**
     * Computes the value ranges and the content area for the current data and size.
     */
    private void prepare() {
        leftRange = yRange(axisLeft);
        rightRange = yRange(axisRight);
        xMin = hasEntries() ? data.getXMin() : 0f;
        xMax = hasEntries() ? data.getXMax() : 1f;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        layoutContent(leftRange, rightRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this still draws the grid background and axes; the library draws its
        // no-data text instead.
        prepare();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, leftRange, true);
        drawYAxis(canvas, axisRight, rightRange, false);
        drawXAxis(canvas);

        // Only the left axis's limit lines are drawn; the library also draws those of the right
        // axis.
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, axisLeft, leftRange);
        }
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                drawDataSet(canvas, set, leftRange);
            }
        }
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, axisLeft, leftRange);
        }
        // X-axis limit lines always go over the data here; the library puts them behind it when
        // the x axis asks for that.
        drawXLimitLines(canvas);
        drawHighlights(canvas, leftRange);
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        // Labels fall at five equal steps of the range, so they can be uneven numbers; the library
        // rounds its label interval to a round number.
        float step = (range[1] - range[0]) / (LABEL_COUNT - 1);
        setTextStyle(axis.getTextSize(), axis.getTypeface(), axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.7f));
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = range[0] + step * i;
            float y = toPixelY(value, range);
            // Grid lines are drawn only for the left axis; in the library each axis draws its own
            // grid lines while they are enabled, as they are by default.
            if (left) {
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            float tx = left ? content.left - dp(4f) : content.right + dp(4f);
            canvas.drawText(formatValue(axis, value, step), tx, y + textPaint.getTextSize() / 3f, textPaint);
        }
        paint.setPathEffect(null);
        paint.setColor(Color.GRAY);
        float ax = left ? content.left : content.right;
        canvas.drawLine(ax, content.top, ax, content.bottom, paint);
        if (axis.isDrawZeroLineEnabled() && range[0] < 0f && range[1] > 0f) {
            paint.setColor(Color.DKGRAY);
            float zy = toPixelY(0f, range);
            canvas.drawLine(content.left, zy, content.right, zy, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float range = xMax - xMin;
        // X labels sit only on whole numbers with a step of at least 1; the library picks a
        // rounded interval that can be fractional unless a granularity is set.
        float step = Math.max(1f, (float) Math.ceil(range / (LABEL_COUNT - 1)));
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        setTextStyle(xAxis.getTextSize(), xAxis.getTypeface(), xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.7f));
        float labelY = bottom ? content.bottom + dp(4f) + textPaint.getTextSize()
                : content.top - dp(4f);
        for (float v = (float) Math.ceil(xMin); v <= xMax; v += step) {
            float x = toPixelX(v);
            paint.setColor(Color.LTGRAY);
            paint.setPathEffect(xAxis.getGridDashPathEffect());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            canvas.drawText(formatValue(xAxis, v, step), x, labelY, textPaint);
        }
        paint.setPathEffect(null);
        paint.setColor(Color.GRAY);
        float ay = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, ay, content.right, ay, paint);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, float[] range) {
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            float y = toPixelY(l.getLimit(), range);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(dp(l.getLineWidth()));
            paint.setPathEffect(l.getDashPathEffect());
            Path path = new Path();
            path.moveTo(content.left, y);
            path.lineTo(content.right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            if (l.getLabel() != null && l.getLabel().length() > 0) {
                setTextStyle(l.getTextSize(), l.getTypeface(), l.getTextColor());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                float ty = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                        ? y - dp(l.getLineWidth()) - dp(2f)
                        : y + dp(l.getLineWidth()) + textPaint.getTextSize();
                canvas.drawText(l.getLabel(), content.right - dp(4f), ty, textPaint);
            }
        }
    }

    private void drawXLimitLines(Canvas canvas) {
        for (LimitLine l : xAxis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            float x = toPixelX(l.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(dp(l.getLineWidth()));
            paint.setPathEffect(l.getDashPathEffect());
            Path path = new Path();
            path.moveTo(x, content.top);
            path.lineTo(x, content.bottom);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            setTextStyle(l.getTextSize(), l.getTypeface(), l.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            float ty = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                    ? content.top + textPaint.getTextSize() : content.bottom - dp(4f);
            canvas.drawText(l.getLabel(), x + dp(4f), ty, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float[] range) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY(), range);
            if (i == 0) {
                line.moveTo(px, py);
            } else {
                line.lineTo(px, py);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            // The fill always runs down to the bottom of the content area; the library's default
            // fill formatter fills to y = 0 when the set crosses zero and to the top when all its
            // values are negative.
            fill.lineTo(toPixelX(set.getEntryForIndex(count - 1).getX()), content.bottom);
            fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saveId = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saveId);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);

        setTextStyle(set.getValueTextSize(), null, set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float radius = dp(set.getCircleRadius());
        // Circles and value labels are drawn for every entry; the library skips them when the data
        // set turns them off.
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY(), range);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, radius, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(px, py, radius / 2f, paint);
            }
            canvas.drawText(formatValue(null, e.getY(), e.getY() == Math.round(e.getY()) ? 1f : 0.1f),
                    px, py - radius - dp(3f), textPaint);
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int w = icon.getIntrinsicWidth() / 2;
                int h = icon.getIntrinsicHeight() / 2;
                icon.setBounds((int) px - w, (int) py - h, (int) px + w, (int) py + h);
                icon.draw(canvas);
            }
        }
    }

    private void drawHighlights(Canvas canvas, float[] range) {
        Highlight[] highs = getHighlighted();
        if (highs == null || data == null) {
            return;
        }
        for (Highlight h : highs) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            Entry e = getEntryForHighlight(h);
            if (set == null || e == null) {
                continue;
            }
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY(), range);
            paint.setStyle(Paint.Style.STROKE);
            // The colour is fixed here; the library takes each data set's highlight colour.
            paint.setColor(Color.rgb(255, 187, 115));
            paint.setStrokeWidth(dp(1f));
            paint.setPathEffect(set.getDashPathEffectHighlight());
            Path path = new Path();
            path.moveTo(px, content.top);
            path.lineTo(px, content.bottom);
            path.moveTo(content.left, py);
            path.lineTo(content.right, py);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            IMarker marker = getMarker();
            if (marker != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, px, py);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        Legend legend = getLegend();
        if (!legend.isEnabled() || data == null) {
            return;
        }
        setTextStyle(legend.getTextSize(), legend.getTypeface(), legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = content.left;
        float baseline = getHeight() - dp(6f);
        float middle = baseline - textPaint.getTextSize() / 3f;
        for (ILineDataSet set : data.getDataSets()) {
            float formSize = dp(set.getFormSize());
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getFormLineWidth()));
                DashPathEffect effect = set.getFormLineDashEffect();
                paint.setPathEffect(effect);
                Path path = new Path();
                path.moveTo(x, middle);
                path.lineTo(x + formSize, middle);
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, middle - formSize / 2f, x + formSize, middle + formSize / 2f, paint);
            }
            x += formSize + dp(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + dp(12f);
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasEntries()) {
            return null;
        }
        prepare();
        if (content.width() <= 0 || content.height() <= 0) {
            return null;
        }
        float[] range = leftRange;
        Highlight best = null;
        float bestDistance = dp(MAX_HIGHLIGHT_DISTANCE);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = toPixelX(e.getX()) - x;
                float dy = toPixelY(e.getY(), range) - y;
                // Nearest point by straight-line distance within 40 dp; the library first takes
                // the entries closest in x and then the closest of those in y, within 500 dp by
                // default.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    public Entry getEntryForHighlight(Highlight high) {
        if (data == null || high == null) {
            return null;
        }
        ILineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(high.getX());
    }
}
