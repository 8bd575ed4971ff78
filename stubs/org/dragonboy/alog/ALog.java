package org.dragonboy.alog;

import android.util.Log;

/**
 * Replacement for the ALog logging library (not served): hands each line on to android.util.Log,
 * at the given android.util.Log priority.
 */
public class ALog {

    public static void d(String tag, int level, String msg) {
        Log.println(level, tag, msg);
    }
}
