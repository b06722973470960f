/*
 * Binds the track-map screen's views by resource id into the target activity's fields and wires
 * four buttons to its playback, speed and list methods through debounced click listeners. Each
 * lookup is required, and its description string names the field or method it serves. unbind
 * clears the view fields again but leaves the listeners on the views.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class TrackMapActivity_bak$$ViewBinder<T extends TrackMapActivity_bak>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
    target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.id_date_time_view, "field 'datetimeView'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    target.datetimeView = view;
    // One lookup serves both the moveButton field and the moveMarker click, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.ib_move_track, "field 'moveButton' and method 'moveMarker'");
    target.moveButton = finder.castView(view, R.id.ib_move_track, "field 'moveButton'");
    // The debouncing listener drops rapid repeated clicks before forwarding to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.moveMarker();
      }
    });
    view = finder.findRequiredView(source, R.id.track_play_menu, "field 'playView'");
    target.playView = view;
    view = finder.findRequiredView(source, R.id.id_exp_view, "field 'expView'");
    target.expView = finder.castView(view, R.id.id_exp_view, "field 'expView'");
    // The speed and list buttons get click listeners only and no field, so unbind has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.ib_speed_inc, "method 'incMoveSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.incMoveSpeed();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_speed_dec, "method 'decMoveSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.decMoveSpeed();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_gps_list, "method 'gotoGpsList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoGpsList();
      }
    });
  }

  /**
   * Only fields are nulled here, and the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tvDatetime = null;
    target.mMapView = null;
    target.calendarView = null;
    target.datetimeView = null;
    target.moveButton = null;
    target.playView = null;
    target.expView = null;
  }
}
