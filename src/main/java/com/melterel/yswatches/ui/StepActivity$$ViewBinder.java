/*
 * Looks up the step screen's three views by id, casts each to its field's type and assigns it;
 * unbind sets the same three fields back to null.
 */
package com.melterel.yswatches.ui;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.melterel.yswatches.R;
import com.melterel.yswatches.wedgit.StepArcView;

import lecho.lib.hellocharts.view.LineChartView;

public class StepActivity$$ViewBinder<T extends StepActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is missing from the
        // layout, rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
        target.sv = finder.castView(view, R.id.sv, "field 'sv'");
        view = finder.findRequiredView(source, R.id.chart, "field 'mLineChartView'");
        target.mLineChartView = finder.castView(view, R.id.chart, "field 'mLineChartView'");
        view = finder.findRequiredView(source, R.id.st_step, "field 'stStep'");
        target.stStep = finder.castView(view, R.id.st_step, "field 'stStep'");
    }

    @Override
    public void unbind(T target) {
        target.sv = null;
        target.mLineChartView = null;
        target.stStep = null;
    }
}
