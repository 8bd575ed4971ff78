package app.homecard;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the environment statistics: each call is one log line; nothing is sent anywhere.
 */
public class EnvStats {
    private static final String TAG = "EnvStats";

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setContext(Context context) {
        Log.i(TAG, "context " + context.getPackageName());
    }

    public static void setLaunchState(int state) {
        Log.i(TAG, "launch_state " + state);
    }

    public static void setNetworkState(int state) {
        Log.i(TAG, "network_state " + state);
    }
}
