/*
 * Connects MapFragment's three buttons to its handlers: for each required view id it looks up the
 * view in source and attaches a debouncing click listener that calls the matching method on
 * target. findRequiredView fails when an id is missing from the layout, and unbind has nothing to
 * release because no view references are kept.
 */
package com.melterel.yswatches.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fr_location, "method 'refreshPosition'");
    // The debouncing listener ignores repeat taps that arrive before the first tap has been
    // handled, so one press starts one refresh or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refreshPosition();
      }
    });
    view = finder.findRequiredView(source, R.id.fr_track, "method 'gotoTack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoTack();
      }
    });
    view = finder.findRequiredView(source, R.id.fr_nav, "method 'gotoNav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoNav();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
