// Stand-in for ViewAnimator (com.github.florent37.viewanimator), which is not served: plays the
// animations an AnimationBuilder collected together, with the platform's AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(new ViewAnimator(), view);
    }

    void add(Animator animator) {
        animators.add(animator);
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
        return this;
    }
}
