/*
 * Wires AboutActivity's views for ButterKnife: bind finds the version TextView and the
 * version-check view in the given source, assigns the first to the activity's field and routes
 * debounced clicks on the second to checkVersion; unbind clears the field.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class AboutActivity$$ViewBinder<T extends com.melterel.yswatches.ui.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.tv_version, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.tv_version_check, "method 'checkVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkVersion();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
