package app.homecard;

import android.util.Log;

/**
 * Stand-in for the deep scan statistics: one log line; nothing is sent anywhere.
 */
public class DeepScanStats {

    public static void reportFinished() {
        Log.i("DeepScanStats", "finished");
    }
}
