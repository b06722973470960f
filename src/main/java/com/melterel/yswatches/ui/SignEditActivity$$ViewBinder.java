/*
 * Sets SignEditActivity's signature EditText from its layout when bound and clears it when
 * unbound.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class SignEditActivity$$ViewBinder<T extends com.melterel.yswatches.ui.SignEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks R.id.et_sign, binding fails with an error naming field 'etSign'.
    view = finder.findRequiredView(source, R.id.et_sign, "field 'etSign'");
    target.etSign = finder.castView(view, R.id.et_sign, "field 'etSign'");
  }

  @Override
  public void unbind(T target) {
    target.etSign = null;
  }
}
