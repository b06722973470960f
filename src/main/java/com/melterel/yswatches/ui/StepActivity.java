/*
 * Shows a device's recent daily step counts and lets the user switch its pedometer on or off. The
 * device comes from the device_info intent extra. loadSteps sets today's count on the arc view and
 * builds the points and day labels that drawChart renders, while loadPedometerConfig sets the
 * switch from the device configuration. Toggling the switch by hand sends a control request, then
 * waits up to 30 seconds for a SettingResponseMessage on EventBus: the message reports success,
 * while the timeout reverts the switch and reports failure.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.DeviceConfiguration;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Steps;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.GetStepsStatisticReqModel;
import com.melterel.network.net.requestmodel.SetControlReqModel;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.wedgit.StepArcView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepActivity extends BaseActivity {
    private static final int MSG_TIMEOUT = 80;
    private static final int TIMEOUT_MS = 30 * 1000;
    @Bind(R.id.sv)
    StepArcView sv;
    @Bind(R.id.chart)
    LineChartView mLineChartView;
    @Bind(R.id.st_step)
    Switch stStep;
    /**
     * Chart x-axis labels and points, rebuilt by showSteps and read by drawChart; both stay null
     * until steps arrive.
     */
    private List<AxisValue> labels;
    private List<PointValue> entries;
    private DeviceInfo deviceInfo;
    /**
     * Formats a date as its two-digit day of month in the default time zone, so the 5th becomes
     * 05.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private UserInfo userInfo;

    /**
     * Bound to the looper of the thread that builds the activity; onSettingResponse cancels the
     * timeout, so reaching handleMessage means no confirmation arrived within TIMEOUT_MS.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIMEOUT) {
                // Also drops any other queued timeout, such as one from a second toggle, so a
                // single expiry handles them all.
                removeMessages(MSG_TIMEOUT);
                // Flips the switch back from whatever it now shows, which assumes it still shows
                // the requested value; the flip sends no request because the listener ignores
                // changes made without a press.
                stStep.setChecked(!stStep.isChecked());
                dismissProgressHud();
                showLongToast(getString(R.string.setting_fail));
            }
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_step);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        Intent intent = getIntent();
        if (intent != null) {
            // deviceInfo stays null without an intent or extra; loadSteps and loadPedometerConfig
            // read it directly, while setPedometerEnabled skips its request when it is null.
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        userInfo = YSApp.instance.getUserInfo();
        // Pairs with the unregister in onDestroy; onSettingResponse receives the confirmations.
        EventBus.getDefault().register(this);
        loadSteps();
    }

    @Override
    protected void initView(Bundle savedInstance) {
        configureToolbar(true, getString(R.string.title_pedo));
        setLeftBackIcon();
        hideRightButton();
        ButterKnife.bind(this);

        stStep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user's touch, so the setChecked calls in the
                // callbacks and the timeout do not send another control request.
                if (buttonView.isPressed()) {
                    setPedometerEnabled(isChecked);
                }
            }
        });

        // The second argument is the step count, so the arc shows zero until showSteps supplies
        // today's value.
        sv.setCurrentCount(10000, 0);
        loadPedometerConfig();
    }

    private void loadPedometerConfig() {
        IDeviceProvide provide = DeviceProvide.getInstance();
        BaseDeviceReqModel baseDeviceReqModel = new BaseDeviceReqModel();
        baseDeviceReqModel.setDeviceId(deviceInfo.getDeviceId());
        baseDeviceReqModel.setCompanyCode(deviceInfo.getCompanyCode());
        baseDeviceReqModel.setBrandCode(deviceInfo.getBrandCode());
        baseDeviceReqModel.setToken(YSApp.instance.getUserInfo().getToken());
        provide.getDeviceConfiguration(StepActivity.this, baseDeviceReqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    DeviceConfiguration deviceConfiguration = (DeviceConfiguration) object;
                    // A null controllerPedo is treated as off; only the value 1 checks the switch.
                    if (deviceConfiguration.getControllerPedo() != null) {
                        stStep.setChecked(deviceConfiguration.getControllerPedo() == 1);
                    } else {
                        stStep.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Object data, Object requestId) {
                if (data != null) {
                    showLongToast((String) data);
                }
            }

            @Override
            public void onNetWorkError() {
            }
        }, false, "");
    }

    private void loadSteps() {
        IUserProvide provide = UserProvide.getInstance();
        GetStepsStatisticReqModel model = new GetStepsStatisticReqModel();
        model.setDeviceId(deviceInfo.getDeviceId());
        model.setToken(userInfo.getToken());
        provide.getDeviceSevenDaysStepsStatistic(StepActivity.this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    List<Steps> steps = (List<Steps>) object;
                    // Only a non-empty list is drawn, so an empty or failed result leaves the
                    // chart without data and the arc at zero.
                    if (!steps.isEmpty()) {
                        showSteps(steps);
                    }
                }
            }

            @Override
            public void onFailure(Object data, Object requestId) {
            }

            @Override
            public void onNetWorkError() {
            }
        }, false, "");
    }

    private void showSteps(List<Steps> result) {
        // The last entry is taken as the latest day, and getDateTime is in seconds, hence the
        // factor 1000. Only the day of month is compared, so an entry from the 12th of last month
        // would also match today the 12th.
        Steps stepToday = result.get(result.size() - 1);
        String day1 = dayFormat.format(new Date(stepToday.getDateTime() * 1000));
        int day2 = Calendar.getInstance().get(Calendar.DATE);
        if (Integer.parseInt(day1) == day2) {
            sv.setCurrentCount(3000, stepToday.getSteps().intValue());
        }

        entries = new ArrayList<>();
        labels = new ArrayList<>();
        // A single day gets a zero point at x = 0, labelled with the previous day, so the chart
        // has two points to join; an entry on 1 March is labelled 01, with a zero point labelled
        // 28 or 29 before it.
        if (result.size() == 1) {
            Steps steps = result.get(0);
            Date date = new Date(steps.getDateTime() * 1000);
            String day = dayFormat.format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            entries.add(new PointValue(0, 0));
            labels.add(new AxisValue(0).setLabel(lastDay + ""));
            entries.add(new PointValue(1, steps.getSteps()));
            labels.add(new AxisValue(1).setLabel(day));
        } else {
            int len = result.size();
            // Otherwise each entry i becomes point (i, steps), labelled with its day, in list
            // order.
            for (int i = 0; i < len; i++) {
                Steps steps = result.get(i);
                entries.add(new PointValue(i, steps.getSteps()));
                Date date = new Date(steps.getDateTime() * 1000);
                String day = dayFormat.format(date);
                labels.add(new AxisValue(i).setLabel(day));
            }
        }
        drawChart();
    }

    /**
     * Sends the desired state as status 1 or 0. A successful call only means the request was
     * accepted, so the progress HUD stays up until onSettingResponse or the timeout. Failures
     * revert the switch to !enabled at once.
     */
    private void setPedometerEnabled(final boolean enabled) {
        if (deviceInfo != null) {
            showProgressHud(getString(R.string.tip_processor_setting));
            IDeviceProvide provide = DeviceProvide.getInstance();
            SetControlReqModel setControlReqModel = new SetControlReqModel();
            setControlReqModel.setDeviceId(deviceInfo.getDeviceId());
            setControlReqModel.setCompanyCode(deviceInfo.getCompanyCode());
            setControlReqModel.setBrandCode(deviceInfo.getBrandCode());
            setControlReqModel.setToken(userInfo.getToken());
            setControlReqModel.setStatus(enabled ? 1 : 0);
            provide.setPedoControl(StepActivity.this, setControlReqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object object) {
                    startTimeout();
                }

                @Override
                public void onFailure(Object data, Object requestId) {
                    if (data != null) {
                        showLongToast((String) data);
                    } else {
                        showLongToast(getString(R.string.setting_fail));
                    }
                    stStep.setChecked(!enabled);
                    dismissProgressHud();
                }

                @Override
                public void onNetWorkError() {
                    showLongToast(getString(R.string.setting_fail));
                    stStep.setChecked(!enabled);
                    dismissProgressHud();
                }
            }, false, "");
        }
    }

    private void startTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    private void drawChart() {
        List<Line> lines = new ArrayList<>();
        // One unfilled line of straight segments, with points and value labels, in the same colour
        // used for both axes.
        Line line = new Line(entries).setColor(Color.parseColor("#3498F5"));
        line.setFilled(false);
        line.setHasLabels(true);
        line.setCubic(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        lines.add(line);

        LineChartData lineData = new LineChartData();
        lineData.setLines(lines);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.parseColor("#3498F5"));
        axisX.setName(getString(R.string.axis_x));
        axisX.setValues(labels);
        axisX.setHasLines(true);
        lineData.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.setTextColor(Color.parseColor("#3498F5"));
        axisY.setName(getString(R.string.axis_y));
        axisY.setHasLines(true);
        lineData.setAxisYLeft(axisY);

        mLineChartView.setInteractive(true);
        mLineChartView.setZoomType(ZoomType.HORIZONTAL);
        mLineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        mLineChartView.setLineChartData(lineData);
        mLineChartView.setVisibility(View.VISIBLE);

        // 调整图表的最大显示范围
        Viewport v = new Viewport(mLineChartView.getMaximumViewport());
        // Pins the bottom of the maximum range to 0 so the y axis starts at zero steps instead of
        // the smallest count.
        v.bottom = 0;
        mLineChartView.setMaximumViewport(v);
        // 设置图表默认显示的ViewPort
        v.left = 0;
        // With x from 0 to 7 the visible window fits indices 0 to 6 of a seven-day list; further
        // points need horizontal scrolling.
        v.right = 7;
        mLineChartView.setCurrentViewport(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        showLongToast(getString(R.string.setting_success));
        dismissProgressHud();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Removing the timeout here keeps a late message from touching stStep after unbind has set
        // it to null.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        EventBus.getDefault().unregister(this);
    }
}
