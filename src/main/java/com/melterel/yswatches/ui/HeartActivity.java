/*
 * Shows one device's heart-rate readings for a chosen day as a line chart, and lets the user step
 * the day and switch the device's heart-rate monitoring on or off. initData keeps the DeviceInfo
 * extra and registers for EventBus events. initView binds views, builds the chart with a zero
 * placeholder, then requests that day's readings and the device configuration. A user toggle sends
 * a set request, and server success starts a 30-second timer. A SettingResponseMessage cancels the
 * timer and reports success; expiry reverts the switch. The calendar holds the selected day, and
 * heartRates feeds both the plotted points and the x-axis time labels.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Switch;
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
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceConfiguration;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.HeartRate;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.GetDeviceDeviceHeartRateListReqModel;
import com.melterel.network.net.requestmodel.SetHrtstartReqModel;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.wedgit.MyMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:心率界面
 */

public class HeartActivity extends BaseActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Message code for the pending setting timeout. The handler, onSettingResponse and onDestroy
     * all remove queued messages by this code.
     */
    private static final int MESSAGE_TIMEOUT = 80;
    /**
     * 30 × 1000 = 30 000 ms to wait for the device's reply after the server accepts a change.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Filled by the generated view binder during ButterKnife.bind in initView.
     */
    @Bind(R.id.tv_search_date)
    TextView tvSearchDate;

    @Bind(R.id.sw_heart_beat)
    Switch swHeartBeat;

    private LineChart chart;

    /**
     * Readings currently plotted, where x index i is heartRates.get(i). It is null while the
     * placeholder is shown, which switches the x-axis labels to "0".
     */
    private List<HeartRate> heartRates;
    /**
     * 24-hour hour:minute pattern in the default time zone, used only for x-axis labels.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private DeviceInfo deviceInfo;

    /**
     * Selected day. It starts at the current time and is moved one day at a time by pre and next.
     */
    private Calendar calendar;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // setChecked calls made from code also reach this listener, but the switch is not
            // pressed then. So loading the configuration or reverting after a failure does not
            // send another request to the device.
            if (compoundButton.isPressed()) {
                setHeartBeatEnabled(b);
            }
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_heart);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when there is no intent or no "device_info" extra.
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        // Needed for onSettingResponse to receive device replies. It is unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @OnClick(R.id.btn_pre_day)
    void pre() {
        // Calendar.add carries across month and year, so day 1 of a month becomes the last day of
        // the previous month.
        calendar.add(Calendar.DATE, -1);
        initSearchDate();
        loadHeartRates(formatSelectedDate());
    }

    @OnClick(R.id.btn_next_day)
    void next() {
        // There is no upper bound, so the user can step past today and request days with no
        // readings.
        calendar.add(Calendar.DATE, 1);
        initSearchDate();
        loadHeartRates(formatSelectedDate());
    }

    private void initSearchDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Zero padding keeps this in the yyyy-MM-dd form that isToday compares against; month 3
        // and day 7 become "-03-07".
        String todayStr = String.format("%d-%02d-%02d", year, month, day);
        tvSearchDate.setText(todayStr);
        if (isToday(todayStr)) {
            // The numeric date is replaced only when it matches the device clock's current day.
            tvSearchDate.setText("今天");
        }
    }

    /**
     * Compares strings, so it depends on both sides using the same zero-padded year-month-day
     * form.
     */
    private boolean isToday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String currentDate = format.format(today);
        return currentDate.equals(date);
    }

    /**
     * Same text as the label before the today substitution. This is the date string sent with the
     * readings request.
     */
    private String formatSelectedDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        return String.format("%d-%02d-%02d", year, month, day);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        setTitleText(getString(R.string.heart_beat));
        hideRightButton();
        // Binding must come before initSearchDate and setOnCheckedChangeListener, which use the
        // bound fields. initChart uses findViewById and does not depend on it.
        ButterKnife.bind(this);
        // The chart must exist before loadHeartRates, because its callbacks redraw the chart.
        initChart();
        initSearchDate();
        // The listener is attached before loadHeartBeatSetting. Its later setChecked call still
        // sends nothing, because of the isPressed check.
        swHeartBeat.setOnCheckedChangeListener(checkedListener);
        loadHeartRates(formatSelectedDate());
        loadHeartBeatSetting();
    }

    /**
     * Requests one day's readings and replaces heartRates with the result. Every outcome redraws
     * the chart, so an old day's points are never left on screen after a failure.
     */
    private void loadHeartRates(String date) {
        IUserProvide provide = UserProvide.getInstance();
        GetDeviceDeviceHeartRateListReqModel reqModel = new GetDeviceDeviceHeartRateListReqModel();
        reqModel.setDeviceId(deviceInfo.getDeviceId());
        reqModel.setDateTime(date);
        reqModel.setToken(YSApp.instance.getUserInfo().getToken());
        // A null or empty result shows 10 zero points. On failure or network error, the chart
        // shows the same placeholder.
        provide.getDeviceDeviceHeartRateList(this, reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    // An unchecked cast; the list becomes the source for both the points and the
                    // x-axis labels.
                    heartRates = (List<HeartRate>) result;
                    if (!heartRates.isEmpty()) {
                        showHeartRates();
                    } else {
                        showPlaceholderChart(10, 60f);
                    }
                } else {
                    // Setting heartRates to null makes the axis formatter label the placeholder
                    // points "0" instead of looking up times.
                    heartRates = null;
                    showPlaceholderChart(10, 60f);
                }
            }

            @Override
            public void onFailure(Object code, Object data) {
                if (code != null) {
                    // The failure code is shown as the toast text.
                    showLongToast((String) code);
                }
                heartRates = null;
                showPlaceholderChart(10, 60f);
            }

            @Override
            public void onNetWorkError() {
                heartRates = null;
                showPlaceholderChart(10, 60f);
            }
        }, false, "");
    }

    /**
     * Reads the device configuration to set the switch's initial state. A network error leaves the
     * switch as it was.
     */
    private void loadHeartBeatSetting() {
        IDeviceProvide provide = DeviceProvide.getInstance();
        BaseDeviceReqModel reqModel = new BaseDeviceReqModel();
        reqModel.setDeviceId(deviceInfo.getDeviceId());
        reqModel.setCompanyCode(deviceInfo.getCompanyCode());
        reqModel.setBrandCode(deviceInfo.getBrandCode());
        reqModel.setToken(YSApp.instance.getUserInfo().getToken());

        provide.getDeviceConfiguration(this, reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    DeviceConfiguration info = (DeviceConfiguration) result;
                    if(info.getControllerHrtstart() != null){
                        // Only a value of 1 turns the switch on. Any other number, such as 0 or 2,
                        // turns it off, and so does a missing value.
                        swHeartBeat.setChecked(info.getControllerHrtstart() == 1 ? true : false);
                    } else {
                        swHeartBeat.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Object code, Object data) {
                if (code != null) {
                    showLongToast((String) code);
                }
            }

            @Override
            public void onNetWorkError() {
            }
        }, false, "");
    }

    /**
     * Sends 1 to enable and 0 to disable. The progress indicator shown here stays up until a
     * failure, the timeout or the device reply dismisses it. When deviceInfo is null nothing is
     * sent.
     */
    private void setHeartBeatEnabled(boolean enabled) {
        if (deviceInfo != null) {
            showProgressHud(getString(R.string.tip_processor_setting));
            IDeviceProvide provide = DeviceProvide.getInstance();
            SetHrtstartReqModel reqModel = new SetHrtstartReqModel();
            reqModel.setDeviceId(deviceInfo.getDeviceId());
            reqModel.setCompanyCode(deviceInfo.getCompanyCode());
            reqModel.setBrandCode(deviceInfo.getBrandCode());
            reqModel.setToken(YSApp.instance.getUserInfo().getToken());
            reqModel.setNumber(enabled ? 1 : 0);
            provide.setHrtstartControl(this, reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Success here only means the server took the request. The device's answer
                    // arrives later as a SettingResponseMessage, and the timer handles a missing
                    // answer.
                    startTimeout();
                }

                @Override
                public void onFailure(Object code, Object data) {
                    if (code != null) {
                        showLongToast((String) code);
                    } else {
                        showLongToast(getString(R.string.setting_fail));
                    }
                    // Restores the state from before the user's tap. Because this is not a press,
                    // the listener does not send it back.
                    swHeartBeat.setChecked(!enabled);
                    dismissProgressHud();
                }

                @Override
                public void onNetWorkError() {
                    showLongToast(getString(R.string.setting_fail));
                    swHeartBeat.setChecked(!enabled);
                    dismissProgressHud();
                }
            }, false, "");
        }
    }

    // The device answers asynchronously; treat the setting as failed if no answer arrives in time
    private void startTimeout() {
        // Each accepted request queues one message. Removing by code in the handler or on reply
        // clears every queued timer at once.
        handler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, TIMEOUT_MILLIS);
    }

    /**
     * Built during activity construction on the main thread, so messages run on the main thread
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == MESSAGE_TIMEOUT) {
                removeMessages(MESSAGE_TIMEOUT);
                // Flips the switch back, on the assumption that it still shows the value that was
                // requested.
                swHeartBeat.setChecked(!swHeartBeat.isChecked());
                dismissProgressHud();
                showLongToast(getString(R.string.setting_fail));
            }
        }
    };

    private void initChart() {
        // Found by id rather than by binding, so it does not need ButterKnife.bind to have run.
        chart = (LineChart) findViewById(R.id.chart1);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);

        // no description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The axis value is a point index. For value 3.0 with a loaded list, the label is the
        // HH:mm time of heartRates.get(3). An index outside the list throws, is caught, and leaves
        // "00:00".
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String timeText = "0";
                if(heartRates != null && !heartRates.isEmpty()){
                    timeText = "00:00";
                    try{
                        int index = (int) value;
                        HeartRate rate = heartRates.get(index);
                        // getCrtTime is treated as seconds. Multiplying by 1000L gives
                        // milliseconds in long arithmetic.
                        timeText = timeFormat.format(new Date(rate.getCrtTime() * 1000L));
                    } catch (Exception ex){
                    }
                }
                return timeText;
            }
        });

        // This font is applied only to the two limit-line labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        // Upper reference line at 100 and lower at 40, drawn behind the data on the fixed 0–150
        // left axis.
        LimitLine ll1 = new LimitLine(100f, "上 限");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(10f);
        ll1.setTypeface(tf);

        LimitLine ll2 = new LimitLine(40f, "下 限");
        ll2.setLineWidth(4f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(10f);
        ll2.setTypeface(tf);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        leftAxis.setAxisMaximum(150f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis shows a scale.
        rightAxis.setEnabled(false);

        // Gives the chart a data set during setup, so later loads take the update branch and keep
        // this styling.
        showPlaceholderChart(10, 60f);

        // Animates the x direction over 2500 ms.
        chart.animateX(2500);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Plots reading i at x = i with y = its number. Once initChart has set data, the existing
     * first data set gets the new entries and the chart is notified. Otherwise a styled set is
     * created.
     */
    private void showHeartRates() {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < heartRates.size(); i++) {
            HeartRate rate = heartRates.get(i);
            values.add(new Entry(i, rate.getNumber(), getResources().getDrawable(R.mipmap.star)));
        }
        LineDataSet set1;
        // Both notify calls are needed after setValues so the chart recomputes its ranges before
        // it redraws.
        if (chart.getData() != null && ((LineData) chart.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) chart.getData()).notifyDataChanged();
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
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            // Uses a gradient fill on API 18 and above and a flat black fill below.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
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
     * Draws length points at y = 0, so length 10 gives x values 0 to 9, all at zero. It shares the
     * update and create logic with showHeartRates.
     */
    private void showPlaceholderChart(int length, float value) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            values.add(new Entry(i, 0f, getResources().getDrawable(R.mipmap.star)));
        }
        LineDataSet set1;
        if (chart.getData() != null && ((LineData) chart.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) chart.getData()).notifyDataChanged();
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
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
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
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Any gesture other than a single tap, such as a drag or a pinch, clears the highlighted
        // point and its marker.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            chart.highlightValues((Highlight[]) null);
        }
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
    public void onChartTranslate(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onValueSelected(Entry entry, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Runs on the main thread. Any setting reply cancels every pending timeout and reports
     * success, and the message content is not examined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        handler.removeMessages(MESSAGE_TIMEOUT);
        showLongToast(getString(R.string.setting_success));
        dismissProgressHud();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps handleMessage from touching the switch after the
        // views are unbound.
        handler.removeMessages(MESSAGE_TIMEOUT);
        ButterKnife.unbind(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
