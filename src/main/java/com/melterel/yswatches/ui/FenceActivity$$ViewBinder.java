/*
 * Binds the fence screen's views to FenceActivity through ButterKnife: the map, the name and
 * location inputs, the radius seek bar and label, and the remove link. Each lookup is required and
 * fails with the quoted description if its id is absent. The remove link also gets a click
 * listener, and unbind nulls every field it set.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.melterel.yswatches.R;

public class FenceActivity$$ViewBinder<T extends FenceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.et_fence_name, "field 'etFenceName'");
    target.etFenceName = finder.castView(view, R.id.et_fence_name, "field 'etFenceName'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.tv_radius, "field 'tvRadius'");
    target.tvRadius = finder.castView(view, R.id.tv_radius, "field 'tvRadius'");
    view = finder.findRequiredView(source, R.id.et_location, "field 'etLocation'");
    target.etLocation = finder.castView(view, R.id.et_location, "field 'etLocation'");
    // This view serves both as a field and as the trigger for removeGroupGuardarea, so the
    // description names both.
    view = finder.findRequiredView(source, R.id.tv_remove_guardarea, "field 'tvRemoveGuardarea' and method 'removeGroupGuardarea'");
    target.tvRemoveGuardarea = finder.castView(view, R.id.tv_remove_guardarea, "field 'tvRemoveGuardarea'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap does not send two remove requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.removeGroupGuardarea();
      }
    });
  }

  /**
   * Releases the references to the views so the activity does not keep them after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mMapView = null;
    target.etFenceName = null;
    target.seekBar = null;
    target.tvRadius = null;
    target.etLocation = null;
    target.tvRemoveGuardarea = null;
  }
}
