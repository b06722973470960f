/*
 * Lets the user rename a device. The current nick from the "device_info" extra prefills the field,
 * and the finish action sends the new nick to the server. Only on success is the nick copied into
 * deviceInfo, saved to DeviceInfoRepository and pushed to the app-wide device and member records,
 * after which the screen returns RESULT_OK. DeviceInfoEditActivity then reads the saved repository
 * copy rather than the result intent.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.UpdateNickNameDeviceReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.DeviceInfoRepository;

import org.kymjs.kjframe.utils.StringUtils;

public class DeviceNickEditActivity extends BaseActivity {
    private DeviceInfo deviceInfo;
    @Bind(R.id.et_nick)
    EditText etNick;

    private UserInfo userInfo;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_nick_edit);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent!=null) {
            deviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_setting_nick));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveDeviceNick();
            }
        });
        ButterKnife.bind(this);
        // When a nick exists, the cursor goes to its end; an empty nick leaves the field blank.
        if (!StringUtils.isEmpty((CharSequence) deviceInfo.getDeviceNick())) {
            etNick.setText(deviceInfo.getDeviceNick());
            etNick.setSelection(etNick.getText().toString().length());
        }


    }




    //save device nick name
    private void saveDeviceNick() {
        // Empty input only shows a toast, and no request is sent.
        if (StringUtils.isEmpty((CharSequence) etNick.getText().toString())) {
            showLongToast(getString(R.string.nick_cannot_be_empty));
        }else {
            IDeviceProvide deviceNickService = DeviceProvide.getInstance();
            final UpdateNickNameDeviceReqModel updateNickNameDeviceReqModel = new UpdateNickNameDeviceReqModel();
            updateNickNameDeviceReqModel.setToken(userInfo.getToken());
            updateNickNameDeviceReqModel.setDeviceId(deviceInfo.getDeviceId());
            updateNickNameDeviceReqModel.setDeviceNickName(etNick.getText().toString());
            deviceNickService.updateNickNameDevice(this, updateNickNameDeviceReqModel, new OperationCallback() {
                @Override public void onSuccess(Object o) {
                    showLongToast(getString(R.string.update_success));
                    deviceInfo.setDeviceNick(etNick.getText().toString());
                    // The repository save must come before finishing, because the calling screen
                    // reloads the device from the repository once it receives RESULT_OK.
                    DeviceInfoRepository.getInstance().save(deviceInfo);
                    YSApp.instance.setDeviceNick(deviceInfo.getDeviceId(), deviceInfo.getDeviceNick());
                    // The member record is keyed by the device ID as text, built by string
                    // concatenation.
                    YSApp.instance.setMemberNickName(deviceInfo.getDeviceId()+"", deviceInfo.getDeviceNick());
                    finishWithResult(0);
                }

                @Override public void onFailure(Object o, Object o2) {

                }

                @Override public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_updating));
        }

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
        ButterKnife.unbind(this);
    }
}
