/*
 * Wires UserProtocolDialog's four view fields and its two button handlers by looking up ids in the
 * bound source. It is reached through ButterKnife.bind in the BaseDialog constructor.
 * findRequiredView fails if an id is absent and uses the description string to name the field.
 * Both click handlers are wrapped in DebouncingOnClickListener so rapid repeat taps are
 * suppressed.
 */
package com.melterel.yswatches.wedgit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class UserProtocolDialog$$ViewBinder<T extends UserProtocolDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_protocol_title, "field 'tvProtocolTitle'");
    target.tvProtocolTitle = finder.castView(view, R.id.tv_protocol_title, "field 'tvProtocolTitle'");
    view = finder.findRequiredView(source, R.id.tv_protocol_content, "field 'tvProtocolContent'");
    target.tvProtocolContent = finder.castView(view, R.id.tv_protocol_content, "field 'tvProtocolContent'");
    // The same found view serves as both the field value and the click source for sureEvent.
    view = finder.findRequiredView(source, R.id.btn_argee_ok, "field 'btnArgeeOk' and method 'sureEvent'");
    target.btnArgeeOk = finder.castView(view, R.id.btn_argee_ok, "field 'btnArgeeOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureEvent();
      }
    });
    // The cancel button is looked up by btn_protocol_cancel but stored in btnArgeeCancel, and its
    // clicks call cancelEvent.
    view = finder.findRequiredView(source, R.id.btn_protocol_cancel, "field 'btnArgeeCancel' and method 'cancelEvent'");
    target.btnArgeeCancel = finder.castView(view, R.id.btn_protocol_cancel, "field 'btnArgeeCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelEvent();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to the views.
    target.tvProtocolTitle = null;
    target.tvProtocolContent = null;
    target.btnArgeeOk = null;
    target.btnArgeeCancel = null;
  }
}
