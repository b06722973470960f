/*
 * Shows a help screen with one entry that asks the system to exempt this app from battery
 * optimizations. initView sets up the toolbar and sends taps on that entry to
 * requestIgnoreBatteryOptimizations.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;

/**
 * Description:设置界面
 */

public class HelpActivity extends BaseActivity {

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.power_setting));
        setLeftBackIcon();
        hideRightButton();

        findViewById(R.id.tv_power_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIgnoreBatteryOptimizations();
            }
        });
    }

    /**
     * Acts only on API 23 and above, and only when the app is not already exempt. The
     * resolveActivity check stops startActivity on devices with no activity for this settings
     * action.
     */
    public void requestIgnoreBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean exist = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            if (!exist) {
                Intent intent1 = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The "package:" URI names this app as the one to exempt.
                intent1.setData(Uri.parse("package:" + getPackageName()));
                if (getPackageManager().resolveActivity(intent1, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent1);
                }
            }

        }
    }
}
