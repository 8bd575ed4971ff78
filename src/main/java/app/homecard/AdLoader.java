package app.homecard;

import android.util.Log;

/**
 * Ad stand-in: no ad network is used. Preloading a placement's ad only writes a log line.
 */
public class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void preload(String placement) {
        Log.i("AdLoader", "preload " + placement);
    }
}
