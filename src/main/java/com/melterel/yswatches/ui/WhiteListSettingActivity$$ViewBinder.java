/*
 * Binds the whitelist screen's list and phone input by id into the target activity, wires the add
 * button to addWhiteList, and wires the root view to hideKeyboard, which is handed the clicked
 * view. Lookups are required; unbind clears the two view fields.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class WhiteListSettingActivity$$ViewBinder<T extends WhiteListSettingActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.btn_add_white_list, "method 'addWhiteList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.addWhiteList();
      }
    });
    view = finder.findRequiredView(source, R.id.root_view, "method 'hideKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.hideKeyboard(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.etPhone = null;
  }
}
