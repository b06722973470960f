/*
 * Connects ChangePwdActivity to its layout. It finds the two password fields and stores them in
 * the activity, then attaches debounced click listeners that route taps on the two eye buttons,
 * the reset button and the root view to the matching activity methods. unbind clears only the two
 * fields.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'etOldPwd'");
    target.etOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'etOldPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'etNewPwd'");
    target.etNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'etNewPwd'");
    view = finder.findRequiredView(source, R.id.ib_old_pwd_control, "method 'showOldPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam casts the clicked view to ImageView so showOldPwd can change its icon. The
        // view with this id must therefore be an ImageView or a subclass of it; the same applies
        // to the new-password button below.
        target.showOldPwd(
          finder.<ImageView>castParam(p0, "doClick", 0, "showOldPwd", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.ib_new_pwd_control, "method 'showNewPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showNewPwd(
          finder.<ImageView>castParam(p0, "doClick", 0, "showNewPwd", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset_pwd, "method 'resetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.resetPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.root_view, "method 'hideKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The root view is passed unchanged, and hideKeyboard uses it only for its window token.
        target.hideKeyboard(
          p0
        );
      }
    });
  }

  @Override public void unbind(T target) {
    target.etOldPwd = null;
    target.etNewPwd = null;
  }
}
