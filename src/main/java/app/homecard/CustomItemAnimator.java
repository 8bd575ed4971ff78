package app.homecard;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the result page's rows as they are removed.
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
