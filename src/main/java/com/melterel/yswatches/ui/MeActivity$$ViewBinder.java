/*
 * Wires MeActivity's views and click handlers to its layout. bind looks up each view by resource
 * ID through the finder and casts it into the matching field on the target. It then attaches
 * debouncing listeners that call the target's handler methods, and unbind clears those fields
 * again. bind must run after the layout is set, because every lookup is required and fails if the
 * ID is absent.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class MeActivity$$ViewBinder<T extends MeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'editNick'");
    target.tvNick = finder.castView(view, R.id.tv_nick, "field 'tvNick'");
    // A debouncing listener drops a second tap that arrives before the first has been handled, so
    // a quick double tap opens the nick editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editNick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_no, "field 'tvNo'");
    target.tvNo = finder.castView(view, R.id.tv_no, "field 'tvNo'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign' and method 'editSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editSign();
      }
    });
    view = finder.findRequiredView(source, R.id.civ_header, "field 'mImageView' and method 'showImagePickerDialog'");
    target.mImageView = finder.castView(view, R.id.civ_header, "field 'mImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showImagePickerDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rv_my_group, "field 'mMyGroupRecyclerView'");
    target.mMyGroupRecyclerView = finder.castView(view, R.id.rv_my_group, "field 'mMyGroupRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_voice_size, "field 'tvVoiceSize'");
    target.tvVoiceSize = finder.castView(view, R.id.tv_voice_size, "field 'tvVoiceSize'");
    view = finder.findRequiredView(source, R.id.tv_interval, "field 'tvInterval'");
    target.tvInterval = finder.castView(view, R.id.tv_interval, "field 'tvInterval'");
    // From here on the views are only click targets and get no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.tv_clear_voice, "method 'clearVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_about, "method 'about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.about();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind_wechat, "method 'bindWeChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindWeChat();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_my_qr, "method 'showMyQRCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to ImageView to fill the handler's parameter. If the
        // view has another type, the error names doClick and showMyQRCode.
        target.showMyQRCode(
          finder.<ImageView>castParam(v, "doClick", 0, "showMyQRCode", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_change_pwd, "method 'changePwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_location_interval, "method 'showIntervalSettingDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showIntervalSettingDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are nulled; the listeners attached in bind stay on their views.
    target.tvNick = null;
    target.tvNo = null;
    target.tvSign = null;
    target.mImageView = null;
    target.mRecyclerView = null;
    target.mMyGroupRecyclerView = null;
    target.tvVoiceSize = null;
    target.tvInterval = null;
  }
}
