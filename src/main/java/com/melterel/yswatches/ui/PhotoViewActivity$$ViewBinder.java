/*
 * Binds PhotoViewActivity's layout: bind finds the required photo_view view and casts it into the
 * photoView field, and unbind sets that field back to null.
 */
package com.melterel.yswatches.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.melterel.yswatches.R;

public class PhotoViewActivity$$ViewBinder<T extends PhotoViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo_view, "field 'photoView'");
        target.photoView = finder.castView(view, R.id.photo_view, "field 'photoView'");
    }

    @Override
    public void unbind(T target) {
        target.photoView = null;
    }
}
