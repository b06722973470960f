/*
 * Shows one device's readings for a single day on two line charts, labelled systolic and diastolic
 * pressure, with buttons that step the day back or forward. initData sets up the Calendar and
 * reads the device from the launching Intent. initView binds the views, styles both charts with
 * zero-valued placeholder data, shows the date and starts the first load. Each load sends the day
 * as year-month-day text with the device id and the user's token. The callback either stores the
 * returned records in bloodList and redraws both charts, or falls back to placeholders. Both
 * x-axis formatters read bloodList to turn an x index into a record time, so the list and the
 * chart data must change together.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.Blood;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.net.requestmodel.GetDeviceDeviceBloodListReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BloodActivity extends BaseActivity implements OnChartGestureListener,
        OnChartValueSelectedListener {

    /**
     * The upper chart plots each record's getX value and the lower one its getY value. Both are
     * created in setupChart1 and setupChart2 and must exist before any load callback or gesture
     * callback touches them.
     */
    private LineChart lineChart1;
    private LineChart lineChart2;

    @Bind(R.id.tv_search_date)
    TextView tvSearchDate;

    /**
     * Read from the "device_info" extra. It stays null if there is no Intent or no such extra, and
     * loadBloodList dereferences it, so the activity must be started with that extra.
     */
    private DeviceInfo deviceInfo;
    /**
     * Holds the day being shown. pre and next move it by one day, and both the label and the
     * request date are derived from it.
     */
    private Calendar calendar;

    /**
     * Records of the day last loaded, in the order the server returned them; an entry's x value is
     * its index here. It is null after a null result, a failure or a network error, so the axis
     * labels fall back to "0".
     */
    private List<Blood> bloodList;
    /**
     * 24-hour hour:minute pattern shared by both x-axis formatters.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_blood);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts at the current moment in the default time zone, so the first load asks for today.
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
    }

    @OnClick(R.id.btn_pre_day)
    void pre() {
        // Calendar.add rolls the month and year as needed, e.g. stepping back from day 1 of a
        // month gives the last day of the previous month. No bound is applied, so next can move
        // past today.
        calendar.add(Calendar.DATE, -1);
        initSearchDate();
        loadBloodList(formatDate());
    }

    @OnClick(R.id.btn_next_day)
    void next() {
        calendar.add(Calendar.DATE, 1);
        initSearchDate();
        loadBloodList(formatDate());
    }

    /**
     * Shows the selected day as year-month-day, replaced by the word for today when it matches the
     * current date. Calendar.MONTH is zero-based, hence the +1, and %02d pads single digits, so
     * month index 2 and day 5 become -03-05.
     */
    private void initSearchDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String date = String.format("%d-%02d-%02d", year, month, day);
        tvSearchDate.setText(date);

        // The check compares text. This works because yyyy-MM-dd yields the same zero-padded form
        // as the format above for four-digit years.
        if (isToday(date)) {
            tvSearchDate.setText("今天");
        }
    }

    /**
     * 判断当前日期是否为今天
     */
    private boolean isToday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        return today.equals(date);
    }

    /**
     * Builds the same string as initSearchDate but never swaps in the today label, so the request
     * always carries a numeric date.
     */
    private String formatDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        return String.format("%d-%02d-%02d", year, month, day);
    }

    /**
     * Requests the records for one day and refreshes both charts from the callback. deviceInfo and
     * the user info held by YSApp must be non-null here, or the request cannot be built.
     */
    private void loadBloodList(String dateTime) {
        IUserProvide provide = UserProvide.getInstance();
        GetDeviceDeviceBloodListReqModel reqModel = new GetDeviceDeviceBloodListReqModel();
        reqModel.setDeviceId(deviceInfo.getDeviceId());
        reqModel.setDateTime(dateTime);
        reqModel.setToken(YSApp.instance.getUserInfo().getToken());

        // Each callback method sets bloodList before touching the charts, because the axis
        // formatters read it while the charts redraw.
        provide.getDeviceDeviceBloodList(this, reqModel, new OperationCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    bloodList = (List<Blood>) result;
                    // A non-empty list drives real data. An empty one leaves bloodList as that
                    // empty list and shows ten zero points, whose axis labels read "0".
                    if (!bloodList.isEmpty()) {
                        updateChart1Data();
                        updateChart2Data();
                    } else {
                        fillChart1Placeholder(10, 60);
                        fillChart2Placeholder(10, 60);
                    }
                } else {
                    // A null result, a server failure and a network error all end in the same
                    // state: no records and ten zero points on each chart.
                    bloodList = null;
                    fillChart1Placeholder(10, 60);
                    fillChart2Placeholder(10, 60);
                }
            }

            @Override
            public void onFailure(Object errorCode, Object errorMsg) {
                bloodList = null;
                fillChart1Placeholder(10, 60);
                fillChart2Placeholder(10, 60);
            }

            @Override
            public void onNetWorkError() {
                bloodList = null;
                fillChart1Placeholder(10, 60);
                fillChart2Placeholder(10, 60);
            }
        }, false, "");
    }

    /**
     * Order matters here. ButterKnife.bind must run before initSearchDate writes tvSearchDate, and
     * both charts must be set up before loadBloodList, whose callback reuses their data sets.
     * calendar and deviceInfo come from initData, which has to have run already.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        setTitleText(getString(R.string.blood));
        hideRightButton();
        ButterKnife.bind(this);

        setupChart1();
        setupChart2();

        initSearchDate();
        loadBloodList(formatDate());

    }

    /**
     * Configures the upper chart: touch, drag and pinch zoom on, a dashed bottom x-axis labelled
     * with record times, and a left axis fixed to 0..220. Dashed limit lines at 150 and 80 are
     * drawn behind the data, and the right axis is hidden.
     */
    private void setupChart1() {
        lineChart1 = (LineChart) findViewById(R.id.chart1);

        lineChart1.setOnChartGestureListener(this);
        lineChart1.setOnChartValueSelectedListener(this);

        lineChart1.setDrawGridBackground(false);
        lineChart1.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart1.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart1.setDragEnabled(true);
        lineChart1.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart1.setPinchZoom(true);

        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);

        XAxis x = lineChart1.getXAxis();
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // label each x index with the time of the matching record
        x.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float x value is truncated to a list index, e.g. 2.0 selects the third
                // record. An index outside the list, or any other failure, is caught and shown as
                // "00:00".
                if (bloodList != null && !bloodList.isEmpty()) {
                    try {
                        Blood blood = bloodList.get((int) value);
                        // getCrtTime is treated as seconds, and multiplying by 1000 gives the
                        // milliseconds Date expects. For example, 3600 becomes one hour after the
                        // epoch, formatted in the default time zone.
                        String time = timeFormat.format(new Date(blood.getCrtTime() * 1000));
                        return time;
                    } catch (Exception e) {
                        return "00:00";
                    }
                } else {
                    return "0";
                }
            }
        });

        // Loaded from assets on every setup call. The font file must exist there, or
        // createFromAsset fails.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        LimitLine upperLimitLine = new LimitLine(150f, "上 限");
        upperLimitLine.setLineWidth(4f);
        upperLimitLine.enableDashedLine(10f, 10f, 0f);
        upperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upperLimitLine.setTextSize(10f);
        upperLimitLine.setTypeface(tf);

        LimitLine lowerLimitLine = new LimitLine(80f, "下 限");
        lowerLimitLine.setLineWidth(4f);
        lowerLimitLine.enableDashedLine(10f, 10f, 0f);
        lowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lowerLimitLine.setTextSize(10f);
        lowerLimitLine.setTypeface(tf);

        YAxis leftAxis = lineChart1.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(upperLimitLine);
        leftAxis.addLimitLine(lowerLimitLine);
        leftAxis.setAxisMaximum(220f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        lineChart1.getAxisRight().setEnabled(false);

        // Placeholder data is set before animateX so the chart has a data set to animate, and
        // later updates can reuse that data set instead of creating one.
        fillChart1Placeholder(10, 60);

        lineChart1.animateX(2500);

        Legend legend = lineChart1.getLegend();

        // modify the legend ...
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Puts one entry per record at x equal to its list index. Once setupChart1 has placed the
     * placeholder, the chart already holds a data set, so this takes the reuse branch and keeps
     * the styling set at creation.
     */
    private void updateChart1Data() {

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < bloodList.size(); ++i) {
            Blood blood = bloodList.get(i);
            // The icon drawable is attached to each entry but is not drawn, because the data set
            // has setDrawIcons(false).
            values.add(new Entry(i, blood.getX(),
                    getResources().getDrawable(R.mipmap.star)));
        }

        LineDataSet set1;

        // Reusing the first data set keeps its styling. notifyDataChanged recomputes the data's
        // min and max, and notifyDataSetChanged lets the chart recompute its axes from them before
        // invalidate redraws.
        if (lineChart1.getData() != null &&
                ((LineData) lineChart1.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) lineChart1.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) lineChart1.getData()).notifyDataChanged();
            lineChart1.notifyDataSetChanged();
        } else {
            // create a dataset
            set1 = new LineDataSet(values, "收缩压");

            set1.setDrawIcons(false);
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart1.setData(data);
        }

        lineChart1.invalidate();

    }

    /**
     * Shows count entries at x 0..count-1, all with y 0, e.g. count 10 gives points 0 to 9 on the
     * zero line. On the first call from setupChart1 the chart has no data, so this builds and
     * styles the data set that later updates reuse.
     */
    private void fillChart1Placeholder(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            values.add(new Entry(i, 0,
                    getResources().getDrawable(R.mipmap.star)));
        }

        LineDataSet set1;

        if (lineChart1.getData() != null &&
                ((LineData) lineChart1.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) lineChart1.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) lineChart1.getData()).notifyDataChanged();
            lineChart1.notifyDataSetChanged();
        } else {
            // create a dataset
            set1 = new LineDataSet(values, "收缩压");

            set1.setDrawIcons(false);
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart1.setData(data);
        }

        lineChart1.invalidate();
    }

    /**
     * Same setup as setupChart1 for the lower chart, except that the left axis is fixed to 0..150
     * with limit lines at 100 and 50.
     */
    private void setupChart2() {
        lineChart2 = (LineChart) findViewById(R.id.chart2);

        lineChart2.setOnChartGestureListener(this);
        lineChart2.setOnChartValueSelectedListener(this);

        lineChart2.setDrawGridBackground(false);
        lineChart2.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart2.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart2.setDragEnabled(true);
        lineChart2.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart2.setPinchZoom(true);

        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);

        XAxis x = lineChart2.getXAxis();
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // label each x index with the time of the matching record
        x.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (bloodList != null && !bloodList.isEmpty()) {
                    try {
                        Blood blood = bloodList.get((int) value);
                        String time = timeFormat.format(new Date(blood.getCrtTime() * 1000));
                        return time;
                    } catch (Exception e) {
                        return "00:00";
                    }
                } else {
                    return "0";
                }
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        LimitLine upperLimitLine = new LimitLine(100f, "上 限");
        upperLimitLine.setLineWidth(4f);
        upperLimitLine.enableDashedLine(10f, 10f, 0f);
        upperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upperLimitLine.setTextSize(10f);
        upperLimitLine.setTypeface(tf);

        LimitLine lowerLimitLine = new LimitLine(50f, "下 限");
        lowerLimitLine.setLineWidth(4f);
        lowerLimitLine.enableDashedLine(10f, 10f, 0f);
        lowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lowerLimitLine.setTextSize(10f);
        lowerLimitLine.setTypeface(tf);

        YAxis leftAxis = lineChart2.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(upperLimitLine);
        leftAxis.addLimitLine(lowerLimitLine);
        leftAxis.setAxisMaximum(150f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        lineChart2.getAxisRight().setEnabled(false);

        fillChart2Placeholder(10, 60);

        lineChart2.animateX(2500);

        Legend legend = lineChart2.getLegend();

        // modify the legend ...
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Mirrors updateChart1Data for the lower chart, using each record's getY value and the
     * diastolic label when it has to create the data set.
     */
    private void updateChart2Data() {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < bloodList.size(); ++i) {
            Blood blood = bloodList.get(i);
            values.add(new Entry(i, blood.getY(),
                    getResources().getDrawable(R.mipmap.star)));
        }

        LineDataSet set1;

        if (lineChart2.getData() != null &&
                ((LineData) lineChart2.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) lineChart2.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) lineChart2.getData()).notifyDataChanged();
            lineChart2.notifyDataSetChanged();
        } else {
            // create a dataset
            set1 = new LineDataSet(values, "舒张压");

            set1.setDrawIcons(false);
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart2.setData(data);
        }

        lineChart2.invalidate();
    }

    /**
     * Mirrors fillChart1Placeholder for the lower chart. When it creates the data set, it uses the
     * same label as updateChart2Data.
     */
    private void fillChart2Placeholder(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            values.add(new Entry(i, 0,
                    getResources().getDrawable(R.mipmap.star)));
        }

        LineDataSet set1;

        if (lineChart2.getData() != null &&
                ((LineData) lineChart2.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) lineChart2.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) lineChart2.getData()).notifyDataChanged();
            lineChart2.notifyDataSetChanged();
        } else {
            // create a dataset
            set1 = new LineDataSet(values, "舒张压");

            set1.setDrawIcons(false);
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart2.setData(data);
        }

        lineChart2.invalidate();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    /**
     * Both charts register this activity as their listener, so a gesture ending on either chart
     * clears highlights on both.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            lineChart1.highlightValues((Highlight[]) null);
            lineChart2.highlightValues((Highlight[]) null);
        }
    }

    /**
     * This and the following gesture and selection callbacks are required by the two listener
     * interfaces and do nothing.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Releases the view reference bound in initView by clearing tvSearchDate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
