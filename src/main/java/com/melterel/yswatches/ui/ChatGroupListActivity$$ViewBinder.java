/*
 * Connects ChatGroupListActivity's mRecyclerView field to the rv_chat_group_list view when the
 * activity binds, failing if the layout lacks that view, and nulls the field again on unbind so
 * the view is no longer held.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class ChatGroupListActivity$$ViewBinder<T extends ChatGroupListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_chat_group_list, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_chat_group_list, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
