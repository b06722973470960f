/*
 * Looks up each view of the login layout by id and stores it in the matching field of the
 * LoginActivity target. It also attaches click listeners that call the activity's handler methods,
 * and unbind later nulls the same fields. ButterKnife's findRequiredView fails with the quoted
 * description when a view id is missing. The debouncing listeners collapse rapid repeat taps into
 * one handler call.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class LoginActivity$$ViewBinder<T extends com.melterel.yswatches.ui.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The root layout is both a field and a click target, so tapping empty background hides the
    // soft keyboard.
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'hideKeyboard'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.hideKeyboard(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'forgotPwd'");
    target.tvForgotPwd = finder.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.forgotPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_pwd_control, "field 'ivPwdControl' and method 'showPwd'");
    target.ivPwdControl = finder.castView(view, R.id.ib_pwd_control, "field 'ivPwdControl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon'");
    target.ivAppIcon = finder.castView(view, R.id.iv_app_icon, "field 'ivAppIcon'");
    view = finder.findRequiredView(source, R.id.ll_box, "field 'llBox'");
    // The llBox field is declared as a plain View, so the found view is assigned directly with no
    // cast.
    target.llBox = view;
    // The register text has a click handler but no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.tv_register, "method 'registerUser'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.registerUser();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.etPhone = null;
    target.etPwd = null;
    target.btnLogin = null;
    target.tvForgotPwd = null;
    target.ivPwdControl = null;
    target.ivAppIcon = null;
    target.llBox = null;
  }
}
