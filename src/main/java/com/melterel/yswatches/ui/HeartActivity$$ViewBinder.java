/*
 * Connects HeartActivity's date label, heart-beat switch and previous/next-day buttons to the
 * views found by id in the given source. bind stores the two views in the target's fields and
 * makes the buttons call pre() and next(). unbind only clears the two fields and leaves the click
 * listeners on the views.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melterel.yswatches.R;

public class HeartActivity$$ViewBinder<T extends HeartActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description is used to name the field in the error when the id is missing or
        // the view has the wrong type.
        target.tvSearchDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_search_date, "field 'tvSearchDate'"), R.id.tv_search_date, "field 'tvSearchDate'");
        target.swHeartBeat = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.sw_heart_beat, "field 'swHeartBeat'"), R.id.sw_heart_beat, "field 'swHeartBeat'");
        ((View) finder.findRequiredView(source, R.id.btn_pre_day, "method 'pre'")).setOnClickListener(new DebouncingOnClickListener() {

            // The debouncing listener drops rapid repeat taps, so one quick double tap steps the
            // date once.
            @Override
            public void doClick(View view) {
                target.pre();
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_next_day, "method 'next'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.next();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the activity drop its view references when ButterKnife.unbind
        // runs in onDestroy.
        target.tvSearchDate = null;
        target.swHeartBeat = null;
    }
}
