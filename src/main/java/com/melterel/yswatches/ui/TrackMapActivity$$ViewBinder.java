/*
 * Connects TrackMapActivity's layout to its fields and click methods. Seven views are stored on
 * the activity: the date label, the map, the calendar, the move button, the expandable panel, and
 * the date row and play-controls container as plain Views. The move button, both speed buttons and
 * the GPS-list button forward clicks to moveMarker, incMoveSpeed, decMoveSpeed and gotoGpsList.
 * unbind nulls the seven fields, and the activity's callbacks test those fields to detect that it
 * was torn down.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.othershe.calendarview.CalendarView;
import com.melterel.yswatches.R;
import com.melterel.yswatches.wedgit.ExpandableLayout;

public class TrackMapActivity$$ViewBinder<T extends TrackMapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
    target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.id_date_time_view, "field 'datetimeView'");
    // Stored without a cast because the field's type is plain View.
    target.datetimeView = view;
    // One lookup serves both the moveButton field and its click handler, so the quoted text names
    // both.
    view = finder.findRequiredView(source, R.id.ib_move_track, "field 'moveButton' and method 'moveMarker'");
    target.moveButton = finder.castView(view, R.id.ib_move_track, "field 'moveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moveMarker();
      }
    });
    view = finder.findRequiredView(source, R.id.track_play_menu, "field 'playView'");
    target.playView = view;
    view = finder.findRequiredView(source, R.id.id_exp_view, "field 'expView'");
    target.expView = finder.castView(view, R.id.id_exp_view, "field 'expView'");
    view = finder.findRequiredView(source, R.id.ib_speed_inc, "method 'incMoveSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.incMoveSpeed();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_speed_dec, "method 'decMoveSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.decMoveSpeed();
      }
    });
    // The GPS-list button has no field; like the two speed buttons, it only gets a listener.
    view = finder.findRequiredView(source, R.id.ib_gps_list, "method 'gotoGpsList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoGpsList();
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.tvDatetime = null;
    target.mMapView = null;
    target.calendarView = null;
    target.datetimeView = null;
    target.moveButton = null;
    target.playView = null;
    target.expView = null;
  }
}
