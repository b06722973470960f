/*
 * Binds the et_device_phone EditText of DevicePhoneEditActivity into its etDevicePhone field,
 * failing when the layout lacks that id. unbind sets the field back to null.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class DevicePhoneEditActivity$$ViewBinder<T extends DevicePhoneEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_device_phone, "field 'etDevicePhone'");
    target.etDevicePhone = finder.castView(view, R.id.et_device_phone, "field 'etDevicePhone'");
  }

  @Override
  public void unbind(T target) {
    target.etDevicePhone = null;
  }
}
