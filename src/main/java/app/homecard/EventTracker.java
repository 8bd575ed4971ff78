/*
 * Gives call sites one shared tracker. Each of its methods writes a single info line under the tag
 * EventTracker: the event name, followed by a space and the value when one is given.
 */
package app.homecard;

import android.util.Log;

/**
 * Stand-in for the analytics service: each event is one log line; nothing is sent anywhere.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    public void track(String event) {
        Log.i(TAG, event);
    }

    /**
     * The int is appended in decimal, so track("scan", 3) logs "scan 3".
     */
    public void track(String event, int value) {
        Log.i(TAG, event + " " + value);
    }

    public void track(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public void trackEvent(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public void trackValue(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    /**
     * The time is logged as the raw long, with no unit conversion.
     */
    public void setAppLockGuideTime(long time) {
        Log.i(TAG, "app_lock_guide_time " + time);
    }

    public void setAppLockUsageTime(long time) {
        Log.i(TAG, "app_lock_usage_time " + time);
    }
}
