// Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37.viewanimator), which is not
// served: collects property animations of one view for its ViewAnimator, using ObjectAnimator.
package com.github.florent37.viewanimator;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View view;

    AnimationBuilder(ViewAnimator viewAnimator, View view) {
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    public AnimationBuilder alpha(float... alpha) {
        viewAnimator.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        return this;
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.setDuration(duration);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
