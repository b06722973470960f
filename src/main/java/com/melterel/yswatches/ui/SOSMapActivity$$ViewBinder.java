/*
 * Connects the view fields of SOSMapActivity to the views in its inflated layout and wires the
 * navigation button to its navigation method. unbind later clears the same fields, so code that
 * runs after unbinding sees null views.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.melterel.yswatches.R;

public class SOSMapActivity$$ViewBinder<T extends com.melterel.yswatches.ui.SOSMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted text names the field in that
    // error, so a layout missing R.id.map stops binding here.
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.menu_view, "field 'menuView'");
    // menuView is a plain View field, so it is assigned without the castView step used for the
    // typed fields.
    target.menuView = view;
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick'");
    target.tvNick = finder.castView(view, R.id.tv_nick, "field 'tvNick'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tv_alarm_time, "field 'tvAlarmTime'");
    target.tvAlarmTime = finder.castView(view, R.id.tv_alarm_time, "field 'tvAlarmTime'");
    view = finder.findRequiredView(source, R.id.tv_navigation, "method 'navigation'");
    // A debouncing listener drops repeat taps that arrive before it re-enables, so a double tap
    // starts navigation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.navigation();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mMapView = null;
    // SOSMapActivity.onRegeocodeSearched checks menuView for null, so clearing it here makes a
    // geocode reply that arrives after destruction do nothing.
    target.menuView = null;
    target.tvNick = null;
    target.tvContent = null;
    target.tvLocation = null;
    target.tvAlarmTime = null;
  }
}
