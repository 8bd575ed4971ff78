package app.homecard;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
