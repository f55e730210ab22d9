/*
 * Each start call builds and starts a new AnimatorSet, with scaleX and scaleY played together;
 * nothing is kept between calls, so a running pop is not cancelled by the next one.
 */
package com.valvanor.ccplus.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * The "like" pop: the target grows to 1.4 times its size and springs back.
 */
public class LikeAnimator {

    public void start(View target, long duration, long delay, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.4f, 1f));
        set.setDuration(duration);
        set.setStartDelay(delay);
        // A null interpolator or listener leaves the set's default interpolation or no listener;
        // the duration covers both the grow and the return.
        if (interpolator != null) set.setInterpolator(interpolator);
        if (listener != null) set.addListener(listener);
        set.start();
    }
}
