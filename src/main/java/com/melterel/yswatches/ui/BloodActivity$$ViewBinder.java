/*
 * Connects BloodActivity to its layout. It finds the date label and stores it in tvSearchDate,
 * then attaches debounced click listeners that call pre() and next() for the previous-day and
 * next-day buttons. unbind clears only that field.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class BloodActivity$$ViewBinder<T extends BloodActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and the given description names
    // the field or method in the error.
    view = finder.findRequiredView(source, R.id.tv_search_date, "field 'tvSearchDate'");
    target.tvSearchDate = finder.castView(view, R.id.tv_search_date, "field 'tvSearchDate'");
    view = finder.findRequiredView(source, R.id.btn_pre_day, "method 'pre'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pre();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next_day, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.next();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvSearchDate = null;
  }
}
