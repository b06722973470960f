package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

/**
 * Binds the date label and the previous and next day buttons. Debouncing drops a second tap that
 * arrives in quick succession.
 */
public class TempActivity$$ViewBinder<T extends TempActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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

  /**
   * Only the label is stored in a field. The buttons are reachable only through their listeners.
   */
  @Override public void unbind(T target) {
    target.tvSearchDate = null;
  }
}
