/*
 * Looks up the view with id tabs_rg in bind, failing if it is absent, and casts it into the
 * activity's mTabRadioGroup; unbind sets that field back to null.
 */
package com.melterel.yswatches.ui.home;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;

public class AppHomeActivity$$ViewBinder<T extends AppHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs_rg, "field 'mTabRadioGroup'");
    target.mTabRadioGroup = finder.castView(view, R.id.tabs_rg, "field 'mTabRadioGroup'");
  }

  @Override
  public void unbind(T target) {
    target.mTabRadioGroup = null;
  }
}
