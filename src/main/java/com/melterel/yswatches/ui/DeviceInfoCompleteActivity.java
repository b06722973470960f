/*
 * Lets the user edit a device's phone number, nickname and description, prefilled from the
 * DeviceInfo passed as the device_info extra, and sends them to the server. On success, the sent
 * values are written into that DeviceInfo and saved through DeviceInfoRepository. They are also
 * copied into YSApp under the device id for both the device and the member entries. The updated
 * object is then carried back to AppHomeActivity, and this screen finishes. Devices whose category
 * code is LOCATOR hide the phone field and skip its empty check.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.UpdateDeviceInfoReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;
import com.melterel.yswatches.ui.home.AppHomeActivity;

import org.kymjs.kjframe.utils.StringUtils;

public class DeviceInfoCompleteActivity extends BaseActivity {

    @Bind(R.id.et_device_phone)
    EditText etDevicePhone;
    @Bind(R.id.et_device_nick)
    EditText etDeviceNick;
    @Bind(R.id.et_device_sign)
    EditText etDeviceSign;

    /**
     * Filled from the device_info extra. initView and submit dereference it without a null check,
     * so the activity needs that extra to start.
     */
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    private String sentPhone;
    private String sentNick;
    private String sentSign;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_compelete_device_info);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        // userInfo supplies the token sent with the update request.
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_setting_phone));
        setLeftBackIcon();
        hideRightButton();
        ButterKnife.bind(this);
        // Null or empty values are shown as an empty field. Each setSelection call then puts the
        // cursor after the existing text.
        etDevicePhone.setText(TextUtils.isEmpty(deviceInfo.getDevicePhoneNumber())
                        ? "" : deviceInfo.getDevicePhoneNumber());
        etDevicePhone.setSelection(etDevicePhone.getText().toString().length());
        // For locators the phone field is hidden but still read in submit, so its prefilled text
        // is sent unchanged.
        etDevicePhone.setVisibility(isLocator() ? View.GONE : View.VISIBLE);
        etDeviceNick.setText(TextUtils.isEmpty(deviceInfo.getDeviceNick())
                ? "" : deviceInfo.getDeviceNick());
        etDeviceNick.setSelection(etDeviceNick.getText().toString().length());
        etDeviceSign.setText(TextUtils.isEmpty(deviceInfo.getDeviceDescription())
                ? "" : deviceInfo.getDeviceDescription());
        etDeviceSign.setSelection(etDeviceSign.getText().toString().length());
    }

    @OnClick(R.id.btn_device_submit)
    void submit() {
        if (validateInput()) {
            // These values are the ones sent. onSaveSuccess uses the same values later when
            // updating the local copy.
            String devicePhone = etDevicePhone.getText().toString();
            String deviceNickName = etDeviceNick.getText().toString();
            String deviceSign = etDeviceSign.getText().toString();
            sentPhone = devicePhone;
            sentNick = deviceNickName;
            sentSign = deviceSign;
            IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            UpdateDeviceInfoReqModel reqModel = new UpdateDeviceInfoReqModel();
            reqModel.setDeviceId(deviceInfo.getDeviceId());
            reqModel.setDevicePhoneNumber(devicePhone);
            reqModel.setDeviceNickName(deviceNickName);
            reqModel.setDeviceDescription(deviceSign);
            // The token comes from the user fetched in initData.
            reqModel.setToken(userInfo.getToken());
            deviceProvide.updateDeviceInfo(this, reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    onSaveSuccess();
                }

                @Override
                public void onNetWorkError() {

                }

                @Override
                public void onFailure(Object errorEvent, Object msg) {
                    // Only a non-null errorEvent is shown, cast to String. onNetWorkError is
                    // empty, so network errors give no message here.
                    if (errorEvent != null) {
                        showLongToast((String) errorEvent);
                    }
                }
            }, true, getString(R.string.tip_processor_setting));
        }
    }

    private void onSaveSuccess() {
        showLongToast(getString(R.string.tip_add_member_success));
        // The saved snapshot is used rather than the current field text, so edits made after the
        // request was sent are not applied.
        deviceInfo.setDevicePhoneNumber(sentPhone);
        deviceInfo.setDeviceNick(sentNick);
        deviceInfo.setDeviceDescription(sentSign);
        DeviceInfoRepository.getInstance().save(deviceInfo);
        // The device id keys both the device entries and the member entries in YSApp, and both get
        // the same nick, phone and description.
        YSApp.instance.setDeviceNick(deviceInfo.getDeviceId(), deviceInfo.getDeviceNick());
        YSApp.instance.setDevicePhoneNumber(deviceInfo.getDeviceId(),
                deviceInfo.getDevicePhoneNumber());
        YSApp.instance.setDeviceDescription(deviceInfo.getDeviceId(),
                deviceInfo.getDeviceDescription());
        YSApp.instance.setMemberNickName(deviceInfo.getDeviceId(), deviceInfo.getDeviceNick());
        YSApp.instance.setMemberPhoneNumber(
                deviceInfo.getDeviceId(), deviceInfo.getDevicePhoneNumber());
        YSApp.instance.setMemberDescription(
                deviceInfo.getDeviceId(), deviceInfo.getDeviceDescription());

        Intent intent = new Intent(this, AppHomeActivity.class);
        intent.putExtra("flag", "refresh_location");
        intent.putExtra("device_info", deviceInfo);
        // With CLEAR_TOP and SINGLE_TOP, an existing AppHomeActivity in the task has the
        // activities above it finished. It then receives this intent, with flag refresh_location
        // and the updated device_info, through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private boolean isLocator() {
        // The comparison ignores case, so "locator" also counts. A null deviceInfo or a null
        // category code counts as not a locator.
        if (deviceInfo != null && "LOCATOR".equalsIgnoreCase(deviceInfo.getCategoryCode())) {
            return true;
        }
        return false;
    }

    protected boolean validateInput() {
        // The phone is tested only for non-locators and before the nickname, so at most one toast
        // is shown per attempt. The description may be left empty.
        if (!isLocator() && StringUtils.isEmpty((CharSequence) etDevicePhone.getText().toString())) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
            return false;
        } else if (StringUtils.isEmpty((CharSequence) etDeviceNick.getText().toString())) {
            showLongToast(getString(R.string.nick_cannot_be_empty));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls the three EditText fields while the activity is
        // torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
