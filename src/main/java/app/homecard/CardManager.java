package app.homecard;

import android.util.Log;

/**
 * Ad stand-in: no ad network is used. Loading a placement's ad only writes a log line.
 */
public class CardManager {
    private static final CardManager INSTANCE = new CardManager();

    public static CardManager getInstance() {
        return INSTANCE;
    }

    public void load(String placement, int layoutId, Object listener) {
        Log.i("CardManager", "load " + placement);
    }
}
