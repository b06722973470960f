/*
 * Shows the about screen with the installed version name and a tap target that starts an update
 * check. Views are bound in initView, after the toolbar is configured, and unbound in onDestroy.
 */
package com.melterel.yswatches.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ApkUpdater;
import com.melterel.yswatches.util.DeviceUtils;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.tv_version)
    TextView mTextView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        setTitleText(getString(R.string.about));
        hideRightButton();

        // Binding must come before the setText below, because mTextView stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this);
        mTextView.setText(String.format(getString(R.string.fmt_version),
                DeviceUtils.getVersionName(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.tv_version_check)
    public void checkVersion() {
        // A fresh updater is built on each click, with the progress dialog switched on before the
        // check starts, so repeated taps each start their own check.
        ApkUpdater apkUpdater = new ApkUpdater(this);
        apkUpdater.useProgressDialog = true;
        apkUpdater.checkUpdate(true);
    }
}
