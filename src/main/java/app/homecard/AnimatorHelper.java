package app.homecard;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper {

    /** Animates the view's colour property (such as "backgroundColor") through the colours. */
    public static ColorAnimator ofInt(View target, String property, int[] colors) {
        return new ColorAnimator(ObjectAnimator.ofInt(target, property, colors));
    }
}
