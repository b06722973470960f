/*
 * Binds the EditText with id et_device_sign to the activity's etDeviceSign field through
 * ButterKnife's Finder, which fails using the quoted field description if the view is missing, and
 * clears that field on unbind.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class DeviceSignEditActivity$$ViewBinder<T extends DeviceSignEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_device_sign, "field 'etDeviceSign'");
    target.etDeviceSign = finder.castView(view, R.id.et_device_sign, "field 'etDeviceSign'");
  }

  @Override
  public void unbind(T target) {
    target.etDeviceSign = null;
  }
}
