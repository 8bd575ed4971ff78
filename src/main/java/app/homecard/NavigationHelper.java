package app.homecard;

import android.util.Log;

/**
 * Stand-in for the analytics of back navigation: each call is one log line; nothing is sent anywhere.
 */
public class NavigationHelper {

    public static void onNavigateBack() {
        Log.i("NavigationHelper", "navigate back");
    }
}
