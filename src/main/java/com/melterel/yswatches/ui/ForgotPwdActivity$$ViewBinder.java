/*
 * Connects the forgot-password layout to its activity. bind looks up each required view by id in
 * the source, casts it into the matching target field, and gives clickable views a debouncing
 * listener that forwards to the activity's handler. unbind clears only the view fields and leaves
 * the listeners in place.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class ForgotPwdActivity$$ViewBinder<T extends ForgotPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this view, so a missing id
    // reports what depended on it.
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'hideKeyboard'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    // DebouncingOnClickListener merges rapid repeated taps into one call, so a double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideKeyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_get_check_code, "field 'btnGetCheckCode' and method 'getCheckCode'");
    target.btnGetCheckCode = finder.castView(view, R.id.btn_get_check_code, "field 'btnGetCheckCode'");
    // Taps on the code button reach getCheckCode, which disables the button itself while a request
    // or countdown is running.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCheckCode();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_pwd_control, "field 'ivPwdControl' and method 'showPwd'");
    target.ivPwdControl = finder.castView(view, R.id.ib_pwd_control, "field 'ivPwdControl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPwd();
      }
    });
    // These three edit texts are only stored as fields and get no listener.
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_check_code, "field 'etCheckCode'");
    target.etCheckCode = finder.castView(view, R.id.et_check_code, "field 'etCheckCode'");
    // Only a click handler is needed for the close icon and the reset button, so these views are
    // never stored and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset_pwd, "method 'resetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the activity holds no views after it is destroyed.
   */
  @Override
  public void unbind(T target) {
    target.rootView = null;
    target.btnGetCheckCode = null;
    target.ivPwdControl = null;
    target.etPwd = null;
    target.etPhone = null;
    target.etCheckCode = null;
  }
}
