package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

/**
 * Binds the six view fields and four click handlers of DeviceActivity. findRequiredView throws
 * when the layout lacks an id, so every id here must exist in activity_device.
 */
public class DeviceActivity$$ViewBinder<T extends DeviceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.civ_header, "field 'mImageView' and method 'showImagePickerDialog'");
        target.mImageView = finder.castView(view, R.id.civ_header, "field 'mImageView'");
        // DebouncingOnClickListener drops a click that arrives before the previous one is handled,
        // so a double tap opens a single dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showImagePickerDialog();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'editNick'");
        target.tvNick = finder.castView(view, R.id.tv_nick, "field 'tvNick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editNick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_device_id, "field 'tvDeviceId'");
        target.tvDeviceId = finder.castView(view, R.id.tv_device_id, "field 'tvDeviceId'");
        view = finder.findRequiredView(source, R.id.tv_device_phone, "field 'tvDevicePhone' and method 'editDevicePhone'");
        target.tvDevicePhone = finder.castView(view, R.id.tv_device_phone, "field 'tvDevicePhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editDevicePhone();
            }
        });
        view = finder.findRequiredView(source, R.id.rv_function, "field 'rvFuction'");
        target.rvFuction = finder.castView(view, R.id.rv_function, "field 'rvFuction'");
        view = finder.findRequiredView(source, R.id.rv_setting, "field 'rvSetting'");
        target.rvSetting = finder.castView(view, R.id.rv_setting, "field 'rvSetting'");
        // iv_my_qr has no field. The clicked view is cast to ImageView and passed to showMyQRCode.
        view = finder.findRequiredView(source, R.id.iv_my_qr, "method 'showMyQRCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMyQRCode(finder.<ImageView>castParam(p0, "doClick", 0, "showMyQRCode", 0));
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; click listeners stay attached to the views.
        target.mImageView = null;
        target.tvNick = null;
        target.tvDeviceId = null;
        target.tvDevicePhone = null;
        target.rvFuction = null;
        target.rvSetting = null;
    }
}
