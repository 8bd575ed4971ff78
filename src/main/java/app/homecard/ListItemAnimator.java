package app.homecard;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the rows of the app's plain lists as they are added and removed.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
