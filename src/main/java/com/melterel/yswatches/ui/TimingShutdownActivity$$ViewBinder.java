/*
 * Wires TimingShutdownActivity's layout to its fields. The two time labels and the power-off
 * switch are looked up and cast into the activity. The two time rows get click listeners that
 * forward to the activity's picker methods. unbind clears only the three fields, and the listeners
 * stay on the views.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class TimingShutdownActivity$$ViewBinder<T extends TimingShutdownActivity> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so every view named here must
    // exist; the quoted text only labels that error.
    view = finder.findRequiredView(source, R.id.tv_power_on_time, "field 'tvPowerOnTime'");
    target.tvPowerOnTime = finder.castView(view, R.id.tv_power_on_time, "field 'tvPowerOnTime'");
    view = finder.findRequiredView(source, R.id.tv_power_off_time, "field 'tvPowerOffTime'");
    target.tvPowerOffTime = finder.castView(view, R.id.tv_power_off_time, "field 'tvPowerOffTime'");
    view = finder.findRequiredView(source, R.id.sw_power_off, "field 'swPowerOff'");
    target.swPowerOff = finder.castView(view, R.id.sw_power_off, "field 'swPowerOff'");
    view = finder.findRequiredView(source, R.id.ll_startup_time, "method 'getStartupTime'");
    // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
    // quick double tap opens a single picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getStartupTime(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shutdown_time, "method 'getShutdownTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getShutdownTime(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvPowerOnTime = null;
    target.tvPowerOffTime = null;
    target.swPowerOff = null;
  }
}
