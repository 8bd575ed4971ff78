/*
 * Wraps an ObjectAnimator over int colour values so that a colour animation blends the channels
 * separately.
 */
package app.homecard;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

/**
 * Animates a colour property of a view through its colours.
 */
public class ColorAnimator {
    private final ObjectAnimator animator;

    ColorAnimator(ObjectAnimator animator) {
        this.animator = animator;
        // Without ArgbEvaluator the packed ARGB ints would be interpolated as plain numbers,
        // giving wrong in-between colours.
        animator.setEvaluator(new ArgbEvaluator());
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }
}
