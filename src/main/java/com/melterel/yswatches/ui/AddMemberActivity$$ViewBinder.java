/*
 * Connects AddMemberActivity's fields and click handlers to views found in the source passed to
 * bind. Each findRequiredView call fails when its id is absent, so the layout the activity sets
 * must contain every id used here. Clicks on the scan row go to startQRCodeScan and on the search
 * view to queryGroupMember, both through DebouncingOnClickListener. unbind nulls all seven fields
 * but leaves the click listeners attached to their views.
 */
package com.melterel.yswatches.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;
import com.melterel.yswatches.wedgit.ClearEditText;

public class AddMemberActivity$$ViewBinder<T extends com.melterel.yswatches.ui.AddMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_device_no, "field 'etParameter'");
    target.etParameter = finder.castView(view, R.id.tv_device_no, "field 'etParameter'");
    // One lookup serves both the vScam field and the click handler; the view is stored uncast
    // because the field's type is plain View.
    view = finder.findRequiredView(source, R.id.rl_qrcode_scan, "field 'vScam' and method 'startQRCodeScan'");
    target.vScam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startQRCodeScan();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'queryGroupMember'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.queryGroupMember();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_group_member, "field 'rvGroupMember'");
    target.rvGroupMember = finder.castView(view, R.id.rv_group_member, "field 'rvGroupMember'");
    view = finder.findRequiredView(source, R.id.tv_result_empty, "field 'tvResultEmpty'");
    target.tvResultEmpty = finder.castView(view, R.id.tv_result_empty, "field 'tvResultEmpty'");
    // vGroupQrcode needs no castView because its field type is View.
    target.vGroupQrcode = (View) finder.findRequiredView(source, R.id.ll_group_qrcode, "field 'vGroupQrcode'");
    view = finder.findRequiredView(source, R.id.iv_group_rqcode, "field 'ivGroupQrcode'");
    target.ivGroupQrcode = finder.castView(view, R.id.iv_group_rqcode, "field 'ivGroupQrcode'");
  }

  @Override public void unbind(T target) {
    target.etParameter = null;
    target.vScam = null;
    target.tvSearch = null;
    target.rvGroupMember = null;
    target.tvResultEmpty = null;
    target.vGroupQrcode = null;
    target.ivGroupQrcode = null;
  }
}
