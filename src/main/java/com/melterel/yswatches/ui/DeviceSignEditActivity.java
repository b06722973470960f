/*
 * Lets the user edit a device's description: the text box is prefilled from the DeviceInfo passed
 * in the intent, and the toolbar's finish action validates the text and sends it to the server
 * with the user's token. Only a successful response calls saveSign, which updates the local
 * repository and the app-wide caches and then closes with a result. initData has to run before
 * initView, because initView reads deviceInfo and assumes it is non-null.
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

public class DeviceSignEditActivity extends BaseActivity {

    @Bind(R.id.et_device_sign)
    EditText etDeviceSign;

    /**
     * Comes only from the "device_info" intent extra and is never checked for null before use in
     * initView, saveDeviceSign and saveSign.
     */
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_device_information_edit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_update_sign));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDeviceSign();
            }
        });
        // Binding has to happen before etDeviceSign is touched on the next lines, otherwise the
        // field is still null.
        ButterKnife.bind(this);
        etDeviceSign.setText(TextUtils.isEmpty(deviceInfo.getDeviceDescription()) ? "" : deviceInfo.getDeviceDescription());
        // Places the cursor after the prefilled text, e.g. at index 5 for a five-character
        // description.
        etDeviceSign.setSelection(etDeviceSign.getText().toString().length());
    }

    /**
     * Sends the device id, the new description and the token in one request; a failure shows the
     * server's message when one is given, and a network error leaves the screen open with no
     * feedback.
     */
    void saveDeviceSign() {
        if (validateSign()) {
            final String sign = etDeviceSign.getText().toString();
            final IDeviceProvide provide = DeviceProvide.getInstance();
            UpdateDeviceInfoReqModel model = new UpdateDeviceInfoReqModel();
            model.setDeviceId(deviceInfo.getDeviceId());
            model.setDeviceDescription(sign);
            model.setToken(userInfo.getToken());
            provide.updateDeviceInfo(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object object) {
                    saveSign();
                }

                @Override
                public void onFailure(Object errorEvent, Object object) {
                    if (errorEvent != null) {
                        showLongToast((String) errorEvent);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_updating));

        }
    }


    /**
     * Reads the text box again instead of reusing the sent value, then writes it to the cached
     * DeviceInfo and to both app-level description maps keyed by device id, and finishes.
     */
    private void saveSign() {
        deviceInfo.setDeviceDescription(etDeviceSign.getText().toString());
        DeviceInfoRepository.getInstance().save(deviceInfo);

        YSApp.instance.setDeviceDescription(deviceInfo.getDeviceId(), deviceInfo.getDeviceDescription());
        YSApp.instance.setMemberDescription(deviceInfo.getDeviceId(), deviceInfo.getDeviceDescription());
        finishWithCode(0);
    }

    /**
     * A blank text box shows a toast and blocks the request; any other text passes.
     */
    protected boolean validateSign() {
        boolean result = true;
        if (StringUtils.isEmpty((CharSequence) etDeviceSign.getText().toString())) {
            showLongToast(getString(R.string.sign_cannot_be_empty));
            result = false;
        }
        return result;
    }

    /**
     * Always reports RESULT_OK, with the given code carried in the "code" extra.
     */
    private void finishWithCode(int code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
