/*
 * Lets the user edit their signature text. initView fills the field from the cached UserInfo, and
 * the toolbar's finish button calls submitSign, which sends the text to the server. Only after the
 * server accepts it are the cached UserInfo, its saved copy and YSApp's member description
 * updated. The activity then returns RESULT_OK with code 0. A failed request leaves the screen
 * open with nothing changed.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.UpdateSignUserReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.cache.UserInfoRepository;

import org.kymjs.kjframe.utils.StringUtils;

public class SignEditActivity extends BaseActivity{

    @Bind(R.id.et_sign)
    EditText etSign;
    private UserInfo userInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_sign_edit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true,getString(R.string.title_update_sign));
        setLeftBackIcon();
        setRightText(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            submitSign();
            }
        });
        // The click listener above only fires after layout, so etSign is bound before submitSign
        // can read it.
        ButterKnife.bind(this);
        if (userInfo.getUserDescription() != null){
            etSign.setText(userInfo.getUserDescription());
            // Moves the cursor to the end of the prefilled text, so typing continues where the
            // signature ends.
            etSign.setSelection(etSign.getText().toString().length());
        }
    }

    private void submitSign() {
        String sign = etSign.getText().toString();
        // When StringUtils.isEmpty returns true, nothing is sent and only a toast is shown.
        if (StringUtils.isEmpty((CharSequence)sign)){
            showLongToast(getString(R.string.sign_cannot_be_empty));
        }else {
            IUserProvide userProvide = UserProvide.getInstance();
            UpdateSignUserReqModel reqModel = new UpdateSignUserReqModel();
            reqModel.setToken(userInfo.getToken());
            reqModel.setUserDescription(etSign.getText().toString());
            userProvide.updateUserSign(this, reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object data) {
                    showLongToast(getString(R.string.update_success));
                    // The local copy is changed only on server success, so the cache never holds
                    // text the server refused.
                    userInfo.setUserDescription(etSign.getText().toString());
                    UserInfoRepository.getInstance().save(userInfo);
                    // The member description is keyed by the user id as a string, keeping YSApp's
                    // member data in step with the profile.
                    YSApp.instance.setMemberDescription(""+userInfo.getUserId(),userInfo.getUserDescription());
               finishWithResult(0);
                }

                @Override
                public void onFailure(Object errorEvent, Object extra) {

                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_updating));
        }

    }

    private void finishWithResult(int code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // This is the only result this activity sets, always RESULT_OK with code 0.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding runs last, after the superclass teardown, so etSign is not read again once
        // cleared.
        ButterKnife.unbind(this);
    }
}
