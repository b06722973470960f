/*
 * Connects PhoneBookSettingActivity to its layout. bind looks up each required view by id in the
 * source, casts three of them into the activity's list and input fields, and attaches click
 * listeners to three buttons or views that call back into the activity. unbind clears the three
 * fields again.
 */
package com.melterel.yswatches.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class PhoneBookSettingActivity$$ViewBinder<T extends PhoneBookSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted text names
        // the target in that error. castView then converts the found view to the declared field
        // type.
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.btn_add_phone_book, "method 'addPhoneBook'");
        // DebouncingOnClickListener drops further clicks until the current one has been handed
        // back to the main thread, so a fast double tap calls addPhoneBook once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addPhoneBook();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_select_local, "method 'pickLocalContacts'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pickLocalContacts();
            }
        });
        view = finder.findRequiredView(source, R.id.root_view, "method 'hideKeyboard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed along because hideKeyboard needs its window token.
                target.hideKeyboard(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are reset; the click listeners set in bind stay on their views.
        target.recyclerView = null;
        target.etName = null;
        target.etPhone = null;
    }
}
