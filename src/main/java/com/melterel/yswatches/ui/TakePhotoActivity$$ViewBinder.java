package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

/**
 * Connects layout views to TakePhotoActivity fields and click methods. findRequiredView fails at
 * bind time if any of these ids is missing from the layout.
 */
public class TakePhotoActivity$$ViewBinder<T extends TakePhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_remote_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.iv_remote_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'thumbImageView' and method 'gotoThumb'");
    target.thumbImageView = finder.castView(view, R.id.iv_thumb, "field 'thumbImageView'");
    // The debouncing listener drops a second tap that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoThumb(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_take_photo, "method 'takePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam hands the clicked View over as the ImageView parameter that takePhoto
        // declares.
        target.takePhoto(
          finder.<ImageView>castParam(p0, "doClick", 0, "takePhoto", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save_photo, "method 'savePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.savePhoto(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.thumbImageView = null;
  }
}
