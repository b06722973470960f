/*
 * Shows one of two fixed texts from string resources, chosen by the int extra "type": 1 gives the
 * user agreement, any other value the privacy policy. The toolbar gets the matching title and a
 * back icon.
 */
package com.melterel.yswatches.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;

/**
 * 用户协议(type 1)或隐私政策(type 0)
 */
public class PrivacyActivity extends BaseActivity {

    private int type;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_privacy);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0, so a missing extra shows the privacy policy; type 2 also falls into the
        // policy branch.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        hideRightButton();
        TextView contentText = (TextView) findViewById(R.id.tv_privacy_content);
        if (type == 1) {
            setTitleText(getString(R.string.privacy_user_agreement_title));
            contentText.setText(R.string.privacy_user_agreement_text);
        } else {
            setTitleText(getString(R.string.privacy_policy_title));
            contentText.setText(R.string.privacy_policy_text);
        }
    }
}
