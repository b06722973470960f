/*
 * Binds the segment control into segmentControlView and wires the left and right title views to
 * the back and clearMessage handlers; unbind clears only the field.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class MessageActivity$$ViewBinder<T extends com.melterel.yswatches.ui.MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scv, "field 'segmentControlView'");
    target.segmentControlView = finder.castView(view, R.id.scv, "field 'segmentControlView'");
    // The two title views have click handlers but no fields, so nothing else needs clearing in
    // unbind.
    view = finder.findRequiredView(source, R.id.fr_tv_left, "method 'back'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.fr_tv_right, "method 'clearMessage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clearMessage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.segmentControlView = null;
  }
}
