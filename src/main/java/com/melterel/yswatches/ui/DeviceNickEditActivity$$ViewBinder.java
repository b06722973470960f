/*
 * Binds the et_nick EditText of DeviceNickEditActivity into its etNick field, failing when the
 * layout lacks that id. unbind sets the field back to null.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class DeviceNickEditActivity$$ViewBinder<T extends DeviceNickEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nick, "field 'etNick'");
    target.etNick = finder.castView(view, R.id.et_nick, "field 'etNick'");
  }

  @Override
  public void unbind(T target) {
    target.etNick = null;
  }
}
