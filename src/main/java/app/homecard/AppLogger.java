/*
 * Keeps one fixed tag so that its callers write debug lines through Log.d under a single name.
 */
package app.homecard;

import android.util.Log;

/**
 * A named logger over android.util.Log.
 */
public class AppLogger {
    private final String tag;

    AppLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
