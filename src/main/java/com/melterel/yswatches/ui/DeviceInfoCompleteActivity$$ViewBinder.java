/*
 * Wires DeviceInfoCompleteActivity's three text fields, for phone, nickname and description, to
 * their layout views. It also sets a debouncing click listener on btn_device_submit that calls
 * submit. findRequiredView fails the binding if any of these views is absent from the layout.
 * unbind nulls the three fields but leaves the button listener in place.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class DeviceInfoCompleteActivity$$ViewBinder<T extends DeviceInfoCompleteActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_device_phone, "field 'etDevicePhone'");
        target.etDevicePhone = finder.castView(view, R.id.et_device_phone, "field 'etDevicePhone'");
        view = finder.findRequiredView(source, R.id.et_device_nick, "field 'etDeviceNick'");
        target.etDeviceNick = finder.castView(view, R.id.et_device_nick, "field 'etDeviceNick'");
        view = finder.findRequiredView(source, R.id.et_device_sign, "field 'etDeviceSign'");
        target.etDeviceSign = finder.castView(view, R.id.et_device_sign, "field 'etDeviceSign'");
        // The button is not stored in a field. It is found only to attach the listener, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_device_submit, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override public void unbind(T target) {
        target.etDevicePhone = null;
        target.etDeviceNick = null;
        target.etDeviceSign = null;
    }
}
