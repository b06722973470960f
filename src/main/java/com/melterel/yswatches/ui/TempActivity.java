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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Temperature;
import com.melterel.network.net.requestmodel.GetDeviceTempReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.wedgit.MyMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 温度查询界面
 */
public class TempActivity extends BaseActivity implements OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Shows one day of temperature readings as a line chart with lines at 42 and 30. The activity
     * is registered as the chart's gesture and value listener in initChart.
     */
    @Bind(R.id.tv_search_date)
    TextView tvSearchDate;
    private Calendar calendar;
    private LineChart chart;
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final int DEFAULT_MSG_WHAT = 80;
    private DeviceInfo deviceInfo;
    private List<Temperature> temperatures;
    /**
     * Formats crtTime, which is treated as seconds and multiplied by 1000 before use.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_temp);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The selected day starts as the current date. The day buttons move it one day at a time.
        calendar = Calendar.getInstance();
        Intent inetent = getIntent();
        if (inetent != null) {
            deviceInfo = (DeviceInfo) inetent.getSerializableExtra("device_info");
        }
    }

    @OnClick(R.id.btn_pre_day)
    void pre() {
        // Calendar.add rolls over months and years. For example, 1 March minus one day gives 28 or
        // 29 February.
        calendar.add(Calendar.DATE, -1);
        updateDateText();
        loadTemperatures(formatSelectedDate());
    }

    @OnClick(R.id.btn_next_day)
    void next() {
        calendar.add(Calendar.DATE, 1);
        updateDateText();
        loadTemperatures(formatSelectedDate());
    }

    private void updateDateText() {
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added. Year 2024, month 0, day 5 gives
        // "2024-01-05".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = String.format("%d-%02d-%02d", year, month, day);
        tvSearchDate.setText(date);
        // This string has the same format as the one isToday builds, so they compare equal.
        // Today's date is then replaced with "今天".
        if (isToday(date)) {
            tvSearchDate.setText("今天");
        }
    }

    /**
     * 判断是否是当天
     */
    private boolean isToday(String date) {
        // Reads the clock on every call, so the result changes after midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return today.equals(date);
    }

    /**
     * Same yyyy-MM-dd text as the title. It is sent as both start and end date, so each query
     * covers a single day.
     */
    private String formatSelectedDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%d-%02d-%02d", year, month, day);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        setTitleText("体温");
        hideRightButton();
        ButterKnife.bind(this);
        // The chart is built before the first load, so the response callback always has a chart to
        // fill.
        initChart();
        updateDateText();
        loadTemperatures(formatSelectedDate());
    }

    /**
     * 加载数据
     *
     * @param date 日期
     */
    private void loadTemperatures(String date) {
        IUserProvide userProvide = UserProvide.getInstance();
        final String requestDate = date;
        GetDeviceTempReqModel req = new GetDeviceTempReqModel();
        // deviceInfo must have come in the "device_info" extra, or this line throws.
        req.setDeviceId(deviceInfo.getDeviceId());
        req.setStartDate(date);
        req.setEndDate(date);
        req.setToken(YSApp.instance.getUserInfo().getToken());
        userProvide.getDeviceTempListByDate(this, req, new OperationCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null or empty result resets the chart to ten zero points. Failures and network
                // errors leave the current chart unchanged.
                if (!requestDate.equals(formatSelectedDate())) {
                    return;
                }
                if (data != null) {
                    temperatures = (List<Temperature>) data;
                    if (!temperatures.isEmpty()) {
                        showTemperatureData();
                    } else {
                        showPlaceholderData(10, 60);
                    }
                } else {
                    temperatures = null;
                    showPlaceholderData(10, 60);
                }
            }

            @Override
            public void onFailure(Object msg, Object data) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    /**
     * 初始化图表
     */
    private void initChart() {
        chart = (LineChart) findViewById(R.id.chart1);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setChartView(chart);
        chart.setMarker(mv);
        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X values are list indices set in showTemperatureData. With no data the label is
                // "0". It is "00:00" when the index is out of range or formatting fails.
                String text = "0";
                if (temperatures != null && !temperatures.isEmpty()) {
                    text = "00:00";
                    try {
                        Temperature temperature = temperatures.get((int) value);
                        text = timeFormat.format(new Date(temperature.getCrtTime() * 1000L));
                    } catch (Exception e) {
                    }
                }
                return text;
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        // Upper line at 42 and lower line at 30, both drawn on the left axis.
        LimitLine standardLine = new LimitLine(42f, "上 限");
        standardLine.setLineWidth(4f);
        standardLine.enableDashedLine(10f, 10f, 0f);
        standardLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        standardLine.setTextSize(10f);
        standardLine.setTypeface(tf);


        LimitLine standardLine1 = new LimitLine(30f, "下 限");
        standardLine1.setLineWidth(4f);
        standardLine1.enableDashedLine(10f, 10f, 0f);
        standardLine1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        standardLine1.setTextSize(10f);
        standardLine1.setTypeface(tf);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(standardLine);
        leftAxis.addLimitLine(standardLine1);
        leftAxis.setAxisMaximum(50f);
        leftAxis.setAxisMinimum(20f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // The chart shows ten zero points until the first response arrives.
        showPlaceholderData(10, 60);
        chart.animateX(2500);
        Legend l = chart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * 根据体温数据显示图表
     */
    private void showTemperatureData() {
        ArrayList<Entry> values = new ArrayList<>();
        float val;
        // X is the position in the list, not the time. The axis formatter maps the index back to
        // crtTime.
        for (int i = 0; i < temperatures.size(); i++) {
            Temperature temperature = temperatures.get(i);
            val = temperature.getNumber().floatValue();

            values.add(new Entry(i, val, getResources().getDrawable(R.mipmap.star)));
        }
        LineDataSet set1;

        // An existing first data set is reused and only its entries are replaced. Styling is
        // applied only when the data set is first created.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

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
            set1.setFormLineWidth(1.0f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
        chart.invalidate();

    }

    /**
     * 显示占位数据
     */

    private void showPlaceholderData(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {

            float val = 0;
            values.add(new Entry(i, val, getResources().getDrawable(R.mipmap.star)));
        }

        LineDataSet set1;

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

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
            set1.setFormLineWidth(1.0f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
        chart.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            chart.highlightValues((Highlight[]) null);

    }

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
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }


}
