/*
 * Lets the user view and change a device's scheduled power-on and power-off times. On start it
 * fetches the device configuration and fills the switch and the two time labels from its
 * comma-separated boot/off value. Each time row opens a picker that rewrites its label. Tapping
 * the toolbar's finish text sends the same three values back, joined with commas. Sending only
 * starts a 30-second wait: the setting counts as applied when a SettingResponseMessage arrives
 * over EventBus, and if none comes the timeout handler reports failure, so both paths end the
 * progress dialog.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceConfiguration;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.net.requestmodel.BaseDeviceReqModel;
import com.melterel.network.net.requestmodel.SetBootOffReqModel;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimingShutdownActivity extends BaseActivity {
    /**
     * Message code for the pending send timeout; every place that cancels the wait removes
     * messages by this code.
     */
    private static final int MSG_TIMEOUT = 80;
    /**
     * Thirty seconds, the time allowed between a successful send and the device's reply.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    /**
     * Read from the 'device_info' extra; its id, company and brand codes go into both the load
     * request and the save request.
     */
    private DeviceInfo deviceInfo;
    @Bind(R.id.tv_power_on_time)
    TextView tvPowerOnTime;
    @Bind(R.id.tv_power_off_time)
    TextView tvPowerOffTime;
    @Bind(R.id.sw_power_off)
    Switch swPowerOff;
    /**
     * Runs only if no SettingResponseMessage cancelled the wait first; it then ends the progress
     * dialog and reports that the command failed.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIMEOUT) {
                removeMessages(MSG_TIMEOUT);
                dismissProgressHud();
                showLongToast(getString(R.string.cmd_send_fail));
            }
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_timing_shutdown);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }

        // Registered here and unregistered in onDestroy; without it onSettingResponse never runs,
        // and every save would end in the timeout toast.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        setTitleText(getString(R.string.timing_shutdown));
        setRightText(getString(R.string.finish),new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                saveBootOffSetting();
            }
        });
        // Binding must happen before loadBootOffConfiguration, whose callback writes to the switch
        // and the labels.
        ButterKnife.bind(this);
        loadBootOffConfiguration();

    }

    @OnClick(R.id.ll_startup_time)
    void getStartupTime(View view) {
        // Both pickers cover hour 0 minute 0 to hour 23 minute 59 and always open at 0 and 0
        // rather than at the label's current time; only their listeners differ.
        TimePicker picker = new TimePicker(this, 3);
        picker.setUseWeight(false);
        picker.setCycleDisable(true);
        picker.setRangeStart(0, 0);
        picker.setRangeEnd(23, 59);
        picker.setTextSize(24);
        picker.setTextColor(Color.BLACK);
        picker.setLabelTextColor(Color.BLACK);
        picker.setSelectedItem(0, 0);
        picker.setTopLineVisible(true);
        picker.setTextPadding(ConvertUtils.toPx(this, 15.0F));
        WheelView.DividerConfig wheelStyle = new WheelView.DividerConfig();
        wheelStyle.setRatio(0.1f);
        wheelStyle.setColor(0x00CCCCCC);
        wheelStyle.setAlpha(100);
        wheelStyle.setThick(ConvertUtils.toPx(this, 1.0F));
        picker.setDividerConfig(wheelStyle);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // The label text is exactly what buildBootOffTime later sends, so the picked hour
                // and minute strings are saved as given.
                tvPowerOnTime.setText(hour + ":" + minute);
            }
        });
        picker.show();
    }

    @OnClick(R.id.ll_shutdown_time)
    void getShutdownTime(View view) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setUseWeight(false);
        picker.setCycleDisable(true);
        picker.setRangeStart(0, 0);
        picker.setRangeEnd(23, 59);
        picker.setTextSize(24);
        picker.setTextColor(Color.BLACK);
        picker.setLabelTextColor(Color.BLACK);
        picker.setSelectedItem(0, 0);
        picker.setTopLineVisible(true);
        picker.setTextPadding(ConvertUtils.toPx(this, 15.0F));
        WheelView.DividerConfig wheelStyle = new WheelView.DividerConfig();
        wheelStyle.setRatio(0.1f);
        wheelStyle.setColor(0x00CCCCCC);
        wheelStyle.setAlpha(100);
        wheelStyle.setThick(ConvertUtils.toPx(this, 1.0F));
        picker.setDividerConfig(wheelStyle);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // Same as the power-on picker, but this one writes the power-off label.
                tvPowerOffTime.setText(hour + ":" + minute);
            }
        });
        picker.show();
    }

    /**
     * Shows the progress dialog, then sends the switch and both labels as one value. onSuccess
     * only means the request went through: the dialog stays up until onSettingResponse or the
     * timeout closes it. On failure or network error the dialog closes at once, with the failure
     * text shown as a toast when one is given.
     */
    private void saveBootOffSetting() {
        showProgressHud(getString(R.string.tip_processor_setting));

        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        SetBootOffReqModel arg = new SetBootOffReqModel();
        arg.setDeviceId(deviceInfo.getDeviceId());
        arg.setCompanyCode(deviceInfo.getCompanyCode());
        arg.setBrandCode(deviceInfo.getBrandCode());
        arg.setToken(YSApp.instance.getUserInfo().getToken());
        arg.setBootOffTime(buildBootOffTime());
        deviceProvide.setBootOffControl(this, arg, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                startTimeoutTimer();
            }

            @Override
            public void onFailure(Object failType, Object failDetail) {
                if (failType != null) {
                    showLongToast((String) failType);
                }
                dismissProgressHud();
            }

            @Override
            public void onNetWorkError() {
                showLongToast(getString(R.string.add_fail));
                dismissProgressHud();
            }
        }, false, "");
    }

    /**
     * Fetches the device configuration and applies its boot/off value only when it splits into
     * exactly three comma-separated parts. A part 0 equal to "1" checks the switch, and parts 1
     * and 2 become the on and off labels; for example "0,08:00,23:15" leaves the switch unchecked
     * and sets 08:00 and 23:15. String.split drops trailing empty parts, so "1,08:00," yields two
     * parts and changes nothing. Network errors are ignored, so the views keep their layout text.
     */
    private void loadBootOffConfiguration() {
        IDeviceProvide deviceProvide = DeviceProvide.getInstance();
        BaseDeviceReqModel arg = new BaseDeviceReqModel();
        arg.setDeviceId(deviceInfo.getDeviceId());
        arg.setCompanyCode(deviceInfo.getCompanyCode());
        arg.setBrandCode(deviceInfo.getBrandCode());
        arg.setToken(YSApp.instance.getUserInfo().getToken());
        deviceProvide.getDeviceConfiguration(this, arg, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    DeviceConfiguration configuration = (DeviceConfiguration) result;
                    if (!TextUtils.isEmpty(configuration.getControllerBootoff())) {
                        String[] arrs = configuration.getControllerBootoff().split(",");
                        if (arrs.length == 3) {
                            swPowerOff.setChecked("1".equals(arrs[0]));
                            tvPowerOnTime.setText(arrs[1]);
                            tvPowerOffTime.setText(arrs[2]);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failType, Object failDetail) {
                if (failType != null) {
                    showLongToast((String) failType);
                }
            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    /**
     * Called only after the send succeeds; if onSettingResponse has not removed the message within
     * TIMEOUT_MS, the handler reports failure.
     */
    private void startTimeoutTimer() {
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * Builds the flag,on,off string that loadBootOffConfiguration parses: a checked switch with
     * labels 07:30 and 22:00 gives "1,07:30,22:00". The labels are sent as they read, so whatever
     * text the layout starts with is sent too.
     */
    private String buildBootOffTime() {
        return String.format("%s,%s,%s",
                swPowerOff.isChecked() ? "1" : "0",
                tvPowerOnTime.getText(),
                tvPowerOffTime.getText());
    }

    /**
     * Delivered on the main thread. It cancels the pending timeout first, so a failure toast
     * cannot follow the success toast. Any SettingResponseMessage counts, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingResponse(SettingResponseMessage message) {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        showLongToast(getString(R.string.setting_success));
        dismissProgressHud();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued timeout so it cannot touch the dialog after the activity is gone; unbind
        // then clears the three view fields.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
