/*
 * Wires GroupActivity's views after its layout is inflated. bind looks up each required view by
 * id, casts it into the matching field on the target, and attaches debounced click handlers that
 * call editGroupName and confirmQuitGroup. unbind clears the same fields.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class GroupActivity$$ViewBinder<T extends GroupActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent, so every id listed
   * here must exist in the activity's content view before bind runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_group_member, "field 'groupMemberRecyclerView'");
    target.groupMemberRecyclerView = finder.castView(view, R.id.rv_group_member, "field 'groupMemberRecyclerView'");
    view = finder.findRequiredView(source, R.id.rv_fence, "field 'fenceRecyclerView'");
    target.fenceRecyclerView = finder.castView(view, R.id.rv_fence, "field 'fenceRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'editGroupName'");
    target.tvGroupName = finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'");
    // DebouncingOnClickListener drops taps that come in quick succession, so rapid repeated taps
    // on the name do not call editGroupName several times.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.editGroupName();
        }
      });
    view = finder.findRequiredView(source, R.id.st_location, "field 'stLocation'");
    target.stLocation = finder.castView(view, R.id.st_location, "field 'stLocation'");
    view = finder.findRequiredView(source, R.id.st_track, "field 'stTrack'");
    target.stTrack = finder.castView(view, R.id.st_track, "field 'stTrack'");
    view = finder.findRequiredView(source, R.id.iv_group_rqcode, "field 'ivGroupQrCode'");
    target.ivGroupQrCode = finder.castView(view, R.id.iv_group_rqcode, "field 'ivGroupQrCode'");
    view = finder.findRequiredView(source, R.id.tv_group_operation, "field 'tvGroupOperation' and method 'confirmQuitGroup'");
    target.tvGroupOperation = finder.castView(view, R.id.tv_group_operation, "field 'tvGroupOperation'");
    // Tapping the operation text only opens the confirmation dialog; the quit request is sent from
    // that dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirmQuitGroup();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to views the activity no longer
   * references.
   */
  @Override public void unbind(T target) {
    target.groupMemberRecyclerView = null;
    target.fenceRecyclerView = null;
    target.tvGroupName = null;
    target.stLocation = null;
    target.stTrack = null;
    target.ivGroupQrCode = null;
    target.tvGroupOperation = null;
  }
}
