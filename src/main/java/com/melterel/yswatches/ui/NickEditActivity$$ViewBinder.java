/*
 * Binds the nickname EditText from the layout into etNick, failing with the quoted description if
 * it is missing, and nulls it on unbind.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class NickEditActivity$$ViewBinder<T extends com.melterel.yswatches.ui.NickEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nick, "field 'etNick'");
    target.etNick = finder.castView(view, R.id.et_nick, "field 'etNick'");
  }

  @Override public void unbind(T target) {
    target.etNick = null;
  }
}
