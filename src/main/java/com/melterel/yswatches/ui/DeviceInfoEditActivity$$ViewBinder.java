/*
 * Connects DeviceInfoEditActivity to its layout. bind looks up the header image, the nick view and
 * the IMEI view by id and stores them in the activity's fields. It also wires the nick row and the
 * avatar row to the activity's editNick and showImagePickerDialog methods through debouncing click
 * listeners. unbind clears only the three view fields, so the click listeners stay set on their
 * views.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceInfoEditActivity$$ViewBinder<T extends DeviceInfoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // missing any of these five ids cannot be bound.
    view = finder.findRequiredView(source, R.id.civ_header, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.civ_header, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick'");
    target.tvNick = finder.castView(view, R.id.tv_nick, "field 'tvNick'");
    view = finder.findRequiredView(source, R.id.tv_imei, "field 'tvImei'");
    target.tvImei = finder.castView(view, R.id.tv_imei, "field 'tvImei'");
    view = finder.findRequiredView(source, R.id.ll_edit_nick, "method 'editNick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editNick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_edit_avatar, "method 'showImagePickerDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showImagePickerDialog();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mImageView = null;
    target.tvNick = null;
    target.tvImei = null;
  }
}
