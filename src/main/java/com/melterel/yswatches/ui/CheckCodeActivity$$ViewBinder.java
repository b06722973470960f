/*
 * Wires CheckCodeActivity's views. root_view fills rootView, and taps on it call hideKeyboard with
 * the tapped view. et_phone fills etPhone, and btn_reg_submit calls regSubmit. The click listeners
 * are debouncing ones. unbind clears only the two fields and leaves the listeners on the views.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class CheckCodeActivity$$ViewBinder<T extends CheckCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'hideKeyboard'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.hideKeyboard(v);
            }
        });
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        // The submit button is looked up only to attach its listener. No field holds it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_reg_submit, "method 'regSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.regSubmit();
            }
        });
    }

    @Override public void unbind(T target) {
        target.rootView = null;
        target.etPhone = null;
    }
}
