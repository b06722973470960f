/*
 * Implements the ButterKnife binding for GroupNameEditActivity's single EditText. bind fails with
 * the field's name if the layout lacks that id, and unbind nulls the field again.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class GroupNameEditActivity$$ViewBinder<T extends GroupNameEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_group_name, "field 'etGroupName'");
    target.etGroupName = finder.castView(view, R.id.et_group_name, "field 'etGroupName'");
  }

  @Override public void unbind(T target) {
    target.etGroupName = null;
  }
}
