/*
 * Lets the signed-in user change their password. Two eye buttons each flip a flag and switch their
 * field between masked and plain text. The reset button validates the fields, hashes both
 * passwords with Md5Util and sends them with the user's token, then closes the screen on success
 * or toasts the error code on failure. Tapping the root view hides the soft keyboard.
 */
package com.melterel.yswatches.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.UpdatePwdReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.Md5Util;

public class ChangePwdActivity extends BaseActivity {

    @Bind(R.id.et_old_pwd)
    EditText etOldPwd;
    @Bind(R.id.et_new_pwd)
    EditText etNewPwd;

    /**
     * Track whether each field currently shows plain text. Both start false, so the first tap on a
     * toggle reveals its field.
     */
    private boolean oldPwdVisible;
    private boolean newPwdVisible;

    private UserInfo userInfo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The token sent with the update request comes from this user info, so YSApp must hold a
        // signed-in user before resetPwd runs.
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.update_password));
        setLeftBackIcon();
        hideRightButton();
        ButterKnife.bind(this);
    }

    /**
     * Each tap flips between HideReturnsTransformationMethod, which shows the characters, and
     * PasswordTransformationMethod, which masks them. It also swaps the clicked button's icon to
     * match.
     */
    @OnClick(R.id.ib_old_pwd_control)
    void showOldPwd(ImageView ibOldPwdControl) {
        if (!oldPwdVisible) {
            etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ibOldPwdControl.setImageResource(R.mipmap.ic_show_pwd);
            oldPwdVisible = true;
        } else {
            etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ibOldPwdControl.setImageResource(R.mipmap.ic_hide_pwd);
            oldPwdVisible = false;
        }
    }

    @OnClick(R.id.ib_new_pwd_control)
    void showNewPwd(ImageView ibNewPwdControl) {
        if (!newPwdVisible) {
            etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ibNewPwdControl.setImageResource(R.mipmap.ic_show_pwd);
            newPwdVisible = true;
        } else {
            etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ibNewPwdControl.setImageResource(R.mipmap.ic_hide_pwd);
            newPwdVisible = false;
        }
    }

    /**
     * Checks run in order and stop at the first failure: old password empty, then new password
     * empty, then new password shorter than six characters, e.g. "abc12" has length 5 and is
     * rejected. The old password's length is not checked.
     */
    @OnClick(R.id.btn_reset_pwd)
    void resetPwd() {
        if (TextUtils.isEmpty(etOldPwd.getText().toString())) {
            showLongToast(getString(R.string.old_password_cannot_be_empty));
        } else if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
            showLongToast(getString(R.string.new_password_cannot_be_empty));
        } else if (etNewPwd.getText().toString().length() < 6) {
            showLongToast(getString(R.string.pwd_cannot_be_be_less_6_digits));
        } else {
            IUserProvide provide = UserProvide.getInstance();
            UpdatePwdReqModel reqModel = new UpdatePwdReqModel();
            reqModel.setToken(userInfo.getToken());
            // Only MD5 hashes of the two passwords are placed in the request, not the typed text.
            reqModel.setOldPwd(Md5Util.md5(etOldPwd.getText().toString()));
            reqModel.setNewPwd(Md5Util.md5(etNewPwd.getText().toString()));

            provide.updatePwd(this, reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    showLongToast(getString(R.string.update_success));
                    finish();
                }

                @Override
                public void onFailure(Object errorCode, Object errorMsg) {
                    // errorCode is cast to String and shown as the toast text, so it must be a
                    // String or the cast throws. A null code shows nothing.
                    if (errorCode != null) {
                        showLongToast((String) errorCode);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_updating));
        }
    }

    @OnClick(R.id.root_view)
    void hideKeyboard(View root) {
        // Passing the root view's window token hides the keyboard for this window, whichever field
        // had focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy clears the two EditText fields.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
