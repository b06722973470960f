/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then enters the
 * code and a new password and submits. getCheckCode validates the phone and disables its button
 * before calling UserProvide. On success it starts a 60-second countdown driven by
 * countdownHandler, which re-enables the button when the count reaches zero. resetPassword
 * validates all three inputs and sends the phone, the code and an MD5 hash of the password, then
 * closes the screen on success. Views are bound in initView and unbound in onDestroy, which also
 * drops any pending countdown tick.
 */
package com.melterel.yswatches.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.net.requestmodel.GetSecurityCodeReqModel;
import com.melterel.network.net.requestmodel.RetakePasswordUserReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.Md5Util;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 找回密码界面
 */
public class ForgotPwdActivity extends BaseActivity {
    @Bind(R.id.root_view)
    LinearLayout rootView;
    @Bind(R.id.btn_get_check_code)
    Button btnGetCheckCode;
    @Bind(R.id.ib_pwd_control)
    ImageView ivPwdControl;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_check_code)
    EditText etCheckCode;

    private static final int MSG_COUNTDOWN = 1;
    /**
     * Tracks whether the password field shows plain text, and showPwd flips it on each tap.
     */
    private boolean passwordVisible = false;
    /**
     * Seconds left before the code can be requested again. It is set to 60 on a successful send
     * and decremented once per tick.
     */
    private int countdownSeconds = 0;
    /**
     * Each tick lowers the count by one and either redraws the label or restores the button. For
     * example, 60 becomes 59, the button shows the formatted 59, and the next tick is queued a
     * second later. When the count reaches 0 the original label returns and the button is enabled.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Drops any other queued tick first, so only one one-second chain runs at a
                    // time.
                    removeMessages(MSG_COUNTDOWN);
                    countdownSeconds --;
                    if (countdownSeconds > 0) {
                        btnGetCheckCode.setText(String.format(getResources().getString(R.string.fmt_get_check_code), countdownSeconds));
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        btnGetCheckCode.setText(getResources().getText(R.string.get_check_code));
                        btnGetCheckCode.setEnabled(true);
                        // Reset for the next request, though onSuccess also sets 60 before
                        // starting again.
                        countdownSeconds = 60;
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_forgot_pwd);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The bound fields are null until this runs, so no handler may touch views earlier.
        ButterKnife.bind(this);
    }

    /**
     * Every exit through finish, including close and a successful reset, plays the close animation
     * with no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    @OnClick({R.id.iv_close})
    void close() {
        finish();
    }

    @OnClick({R.id.ib_pwd_control})
    void showPwd() {
        // HideReturnsTransformationMethod shows the typed text, and PasswordTransformationMethod
        // masks it again. The icon is switched to match.
        if (!passwordVisible) {
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivPwdControl.setImageResource(R.mipmap.ic_register_show_pwd);
            passwordVisible = true;
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPwdControl.setImageResource(R.mipmap.ic_register_hide_pwd);
            passwordVisible = false;
        }
    }

    @OnClick({R.id.root_view})
    void hideKeyboard(View view) {
        // Tapping the background root hides the soft keyboard by using that view's window token.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获取验证码
     */
    @OnClick({R.id.btn_get_check_code})
    void getCheckCode() {
        // checkPhoneNumber shows its own toast on failure, so nothing else happens here when it
        // returns false.
        if (checkPhoneNumber()) {
            // Disabled before the request so the user cannot send a second one while it is
            // pending. The failure and network-error callbacks enable it again.
            btnGetCheckCode.setEnabled(false);
            UserProvide.getInstance().getSecurityCode(this,
                    new GetSecurityCodeReqModel(etPhone.getText().toString(), 2),
                    new OperationCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            showLongToast(getString(R.string.sms_send_success));
                            btnGetCheckCode.setEnabled(false);
                            countdownSeconds = 60;
                            // The first tick fires after one second and displays 59. The button
                            // stays disabled until the handler reaches zero.
                            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }

                        @Override
                        public void onFailure(Object errMsg, Object errType) {
                            if (errMsg != null) {
                                showLongToast((String)errMsg);
                            }
                            btnGetCheckCode.setEnabled(true);
                        }

                        @Override
                        public void onNetWorkError() {
                            btnGetCheckCode.setEnabled(true);
                        }
                    }, true, getString(R.string.tip_processor_getting));

        }
    }

    @OnClick(R.id.btn_reset_pwd)
    void resetPassword() {
        // validateInputs toasts the first problem it finds, so no request is sent unless every
        // field passes.
        if (validateInputs()) {
            UserProvide provide = UserProvide.getInstance();
            RetakePasswordUserReqModel model = new RetakePasswordUserReqModel();
            model.setPhoneNumber(etPhone.getText().toString());
            model.setAuthCode(etCheckCode.getText().toString());
            // Only the MD5 hash of the new password is put in the request model, never the typed
            // text.
            model.setPassword(Md5Util.md5(etPwd.getText().toString()));
            provide.retakeUserPassword(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    showLongToast(getString(R.string.reset_pwd_success));
                    // Closes the screen through the overridden finish, so the close animation
                    // plays.
                    finish();
                }

                @Override
                public void onFailure(Object errMsg, Object errType) {
                    // Shows the server's message when there is one, and otherwise the generic
                    // reset failure text.
                    if (errMsg != null) {
                        showLongToast((String)errMsg);
                    } else {
                        showLongToast(getString(R.string.reset_pwd_fail));
                    }
                }

                @Override
                public void onNetWorkError() {
                    showLongToast(getString(R.string.reset_pwd_fail));
                }
            }, true, getString(R.string.tip_processor_resetting));
        }
    }

    /**
     * 验证手机号码完整性
     */
    protected boolean checkPhoneNumber() {
        // Checks emptiness before format, so only one toast is shown: the first failing rule.
        boolean result = false;
        if (StringUtils.isEmpty(etPhone.getText().toString())) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
        } else if (!CommonUtil.isPhoneNumber(etPhone.getText().toString())) {
            showLongToast(getString(R.string.please_input_correct_phone_number));
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Checks the phone first, then that the code and the password are non-empty, in that order.
     * Only the code and password's presence is checked, not their length or content.
     */
    protected boolean validateInputs() {
        boolean result = false;
        if (checkPhoneNumber()) {
            if (StringUtils.isEmpty(etCheckCode.getText().toString())) {
                showLongToast(getString(R.string.check_code_cannot_be_empty));
            } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
                showLongToast(getString(R.string.pwd_cannot_be_empty));
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick after unbind stops a queued message from running against the
        // cleared button field.
        ButterKnife.unbind(this);
        countdownHandler.removeMessages(MSG_COUNTDOWN);
    }
}
