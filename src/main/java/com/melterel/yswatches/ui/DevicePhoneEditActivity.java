/*
 * Edits a device's phone number, prefilled from the "device_info" extra. The finish action runs
 * validatePhone first and sends an update to the server only when the entry passes. On success,
 * saveNewPhone writes the number into deviceInfo, the repository and the app-wide device and
 * member records, then returns RESULT_OK. A server failure shows the returned message when there
 * is one, and network errors are ignored.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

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

import org.kymjs.kjframe.utils.StringUtils;

public class DevicePhoneEditActivity extends BaseActivity {

    @Bind(R.id.et_device_phone)
    EditText etDevicePhone;
    private UserInfo userInfo;
    private DeviceInfo deviceInfo;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_phone_edit);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent!=null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_update_phone_number));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveDevicePhone();
            }
        });
        ButterKnife.bind(this);
        // A null or empty stored number shows an empty field, and the cursor is placed at the end
        // of the text.
        etDevicePhone.setText(TextUtils.isEmpty(deviceInfo.getDevicePhoneNumber()) ? "" : deviceInfo.getDevicePhoneNumber());
        etDevicePhone.setSelection(etDevicePhone.getText().toString().length());
    }




//save device phone number
    void saveDevicePhone() {
        if (validatePhone()) {
            // This captured value is what gets sent, while saveNewPhone reads the field again when
            // storing.
            final String devicePhoneNumber = etDevicePhone.getText().toString();
            IDeviceProvide deviceProvide = DeviceProvide.getInstance();
            UpdateDeviceInfoReqModel updateDeviceInfoReqModel = new UpdateDeviceInfoReqModel();
            updateDeviceInfoReqModel.setDeviceId(deviceInfo.getDeviceId());
            updateDeviceInfoReqModel.setDevicePhoneNumber(devicePhoneNumber);
            updateDeviceInfoReqModel.setToken(userInfo.getToken());
            deviceProvide.updateDeviceInfo(this, updateDeviceInfoReqModel, new OperationCallback() {
                @Override public void onSuccess(Object o) {
                    saveNewPhone();
                }

                @Override public void onFailure(Object o, Object o2) {
                    if (o!=null) {
                        showLongToast((String) o);
                    }
                }

                @Override public void onNetWorkError() {


                }
            }, true, getString(R.string.tip_processor_updating));



        }


    }

    /**
     * Runs only after the server has accepted the update, and it saves to the repository before
     * the screen finishes.
     */
    private void saveNewPhone() {
        deviceInfo.setDevicePhoneNumber(etDevicePhone.getText().toString());
        DeviceInfoRepository.getInstance().save(deviceInfo);
        YSApp.instance.setDevicePhoneNumber(deviceInfo.getDeviceId(), deviceInfo.getDevicePhoneNumber());
        YSApp.instance.setMemberPhoneNumber(deviceInfo.getDeviceId(), deviceInfo.getDevicePhoneNumber());
        finishWithResult(0);
    }

    /**
     * Checks the length only, not the characters. For example, "12345678901" (11 characters)
     * passes, while a 10-character entry shows the correct-number toast and returns false; each
     * failing case shows exactly one toast.
     */
    protected boolean validatePhone() {
        boolean valid = false;
        String phone = etDevicePhone.getText().toString();
        if (StringUtils.isEmpty((CharSequence) phone)) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));

        }else if (phone.length()!=11) {
            showLongToast(getString(R.string.please_input_correct_phone_number));

        }else {
            valid = true;
        }

        return valid;
    }
    /**
     * The given value travels in the "code" extra, while the activity result is always RESULT_OK.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("code", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound EditText field after the base class teardown.
        ButterKnife.unbind(this);
    }
}
