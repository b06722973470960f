/*
 * Takes a phone number for a new account, checks it locally and requests a security code for it.
 * Once the request succeeds, it opens RegisterActivity with the number. Tapping the background
 * hides the soft keyboard. Views are bound in initView and released in onDestroy.
 */
package com.melterel.yswatches.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.net.requestmodel.GetSecurityCodeReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;

public class CheckCodeActivity extends BaseActivity {

    @Bind(R.id.root_view)
    LinearLayout rootView;
    @Bind(R.id.et_phone)
    EditText etPhone;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_check_code);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.register_account));
        setLeftBackIcon();
        hideRightButton();
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_reg_submit)
    void regSubmit() {
        if (validatePhone()) {
            // Reached only when validatePhone passes. The request model carries the typed number
            // and the constant 1, and true plus the tip_processor_getting text are passed through
            // to the provider with the callback.
            UserProvide.getInstance().getSecurityCode(this,
                    new GetSecurityCodeReqModel(etPhone.getText().toString(),
                            1), new OperationCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            Intent intent = new Intent(CheckCodeActivity.this, RegisterActivity.class);
                            // The number is read from the field again at success time and travels
                            // under the extra key phone_number.
                            intent.putExtra("phone_number", etPhone.getText().toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onNetWorkError() {

                        }

                        @Override
                        public void onFailure(Object errorEvent, Object msg) {
                            // Only a non-null errorEvent is shown, cast to String. Network errors
                            // show nothing, because onNetWorkError is empty.
                            if (errorEvent != null) {
                                showLongToast((String) errorEvent);
                            }
                        }
                    }, true, getString(R.string.tip_processor_getting));
        }
    }

    @OnClick(R.id.root_view)
    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token. A flags value of 0 means the hide is not limited to
        // implicitly shown keyboards.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected boolean validatePhone() {
        // Checks emptiness first, then exact length. For example, a 10-character entry fails the
        // second test and an 11-character one passes. The characters themselves are not checked
        // for digits.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showLongToast(getString(R.string.phone_number_cannot_be_empty));
            return false;
        } else if (etPhone.getText().length() != 11) {
            showLongToast(getString(R.string.please_input_correct_phone_number));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
