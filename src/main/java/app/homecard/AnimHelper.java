package app.homecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * Short names for the home screen's view animations, over android.animation. The durations are
 * in milliseconds; a value array runs through its values in turn.
 */
public class AnimHelper {

    /** Cancels each animator that is not null. */
    public static void cancel(Animator... animators) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public static void setAlpha(float alpha, View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setScale(float scale, View... views) {
        for (View view : views) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    private static ObjectAnimator property(long duration, String property, float[] values, View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator translateX(long duration, float[] values, View view) {
        return property(duration, "translationX", values, view);
    }

    /** Turns the view through the angles at a steady speed, as for endless turns. */
    public static ValueAnimator spin(long duration, float[] degrees, View view) {
        ValueAnimator animator = property(duration, "rotation", degrees, view);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /** Turns the view through the angles, easing in and out. */
    public static ValueAnimator rotate(long duration, float[] degrees, View view) {
        return property(duration, "rotation", degrees, view);
    }

    public static ValueAnimator moveY(long duration, float from, float to, View view) {
        return property(duration, "translationY", new float[]{from, to}, view);
    }

    public static Animator offsetY(long duration, float from, float to, View view) {
        return moveY(duration, from, to, view);
    }

    /** Runs the alpha of all the views through the values together. */
    public static ValueAnimator alpha(long duration, float[] values, final View... views) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue(), views);
            }
        });
        return animator;
    }

    public static Animator fade(long duration, float from, float to, View... views) {
        return alpha(duration, new float[]{from, to}, views);
    }

    /** Fades each view from the alpha it has when the fade starts. */
    public static Animator fadeTo(long duration, float alpha, View... views) {
        Animator[] fades = new Animator[views.length];
        for (int i = 0; i < views.length; i++) {
            fades[i] = property(duration, "alpha", new float[]{alpha}, views[i]);
        }
        return together(fades);
    }

    public static Animator scale(long duration, float[] values, View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", values), PropertyValuesHolder.ofFloat("scaleY", values));
        animator.setDuration(duration);
        return animator;
    }

    /** Scales the view from the scale it has when this starts. */
    public static Animator scaleTo(long duration, float scale, View view) {
        return scale(duration, new float[]{scale}, view);
    }

    /** Runs the progress of the bars through the values together. */
    public static Animator progress(long duration, int[] values, final ProgressBar... bars) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (ProgressBar bar : bars) {
                    bar.setProgress((int) animation.getAnimatedValue());
                }
            }
        });
        return animator;
    }

    /** Sets the repeat count, -1 (ValueAnimator.INFINITE) for no end. */
    public static ValueAnimator repeat(ValueAnimator animator, int count) {
        animator.setRepeatCount(count);
        return animator;
    }

    public static Animator withInterpolator(Animator animator, TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static AnimatorSet together(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static Animator sequence(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }

    /** Does nothing for the time: a pause in a sequence. */
    public static Animator delay(long duration) {
        return ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
    }

    /** Runs the runnable when it starts; in a sequence, once the animators before it end. */
    public static Animator action(final Runnable runnable) {
        Animator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                runnable.run();
            }
        });
        return animator;
    }

    public static Animator visibility(final int visibility, final View... views) {
        return action(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility, views);
            }
        });
    }

    public static Animator visible(View... views) {
        return visibility(View.VISIBLE, views);
    }
}
