package app.homecard;

import android.content.Context;

/**
 * Part of the ad stand-in: the ad settings, stored in AppPreferences.
 */
public class AdSettings {
    /** The ad card stops sweeping its light when this is on; off by default. */
    public boolean isCloseAdFlash;

    public static AdSettings getConfig(Context context) {
        AdSettings settings = new AdSettings();
        settings.isCloseAdFlash = AppPreferences.getInstance().getBoolean("CLOSE_AD_FLASH", false);
        return settings;
    }
}
