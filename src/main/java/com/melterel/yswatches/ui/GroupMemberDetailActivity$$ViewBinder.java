/*
 * Implements the ButterKnife view binding for GroupMemberDetailActivity. bind looks up six views
 * by id, casts each to the type of its target field, and makes the remove button call
 * confirmRemoveMember. unbind nulls the same six fields; the click listener stays on the view.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class GroupMemberDetailActivity$$ViewBinder<T extends GroupMemberDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so a
    // layout change surfaces at bind time.
    view = finder.findRequiredView(source, R.id.civ_member_avatar, "field 'civMemberAvatar'");
    target.civMemberAvatar = finder.castView(view, R.id.civ_member_avatar, "field 'civMemberAvatar'");
    view = finder.findRequiredView(source, R.id.tv_member_nick, "field 'tvMemberNick'");
    target.tvMemberNick = finder.castView(view, R.id.tv_member_nick, "field 'tvMemberNick'");
    view = finder.findRequiredView(source, R.id.tv_member_melterel_qrcode, "field 'tvMemberMelterelQrcode'");
    target.tvMemberMelterelQrcode = finder.castView(view, R.id.tv_member_melterel_qrcode, "field 'tvMemberMelterelQrcode'");
    view = finder.findRequiredView(source, R.id.tv_member_phone, "field 'tvMemberPhone'");
    target.tvMemberPhone = finder.castView(view, R.id.tv_member_phone, "field 'tvMemberPhone'");
    view = finder.findRequiredView(source, R.id.tv_member_sign, "field 'tvMemberSign'");
    target.tvMemberSign = finder.castView(view, R.id.tv_member_sign, "field 'tvMemberSign'");
    view = finder.findRequiredView(source, R.id.tv_remove_member, "field 'tvRemoveMember' and method 'confirmRemoveMember'");
    target.tvRemoveMember = finder.castView(view, R.id.tv_remove_member, "field 'tvRemoveMember'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap opens one
    // confirmation dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.confirmRemoveMember();
      }
    });
  }

  @Override public void unbind(T target) {
    target.civMemberAvatar = null;
    target.tvMemberNick = null;
    target.tvMemberMelterelQrcode = null;
    target.tvMemberPhone = null;
    target.tvMemberSign = null;
    target.tvRemoveMember = null;
  }
}
