/*
 * Gives the whole app one place to read and write its settings, all of them in the private
 * SharedPreferences file app_settings. Every accessor fetches that file afresh from MyApp's
 * application context, so this class keeps no state of its own. Writes use apply, which updates
 * the in-memory values at once and saves to disk in the background. A read made right after a
 * write therefore already sees the new value.
 */
package app.homecard;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.antivirus.security.MyApp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's one settings store: a single SharedPreferences file.
 */
public class AppPreferences {
    private static final String FILE = "app_settings";
    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up on each call rather than cached, so MyApp's context is needed only
     * when a setting is used, not when INSTANCE is built at class load.
     */
    private SharedPreferences prefs() {
        return MyApp.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** True until the first scan has ended; the first launch and the first scan are one flag. */
    public boolean isFirstLaunch() {
        // With no stored value, the default true makes a fresh install count as its first launch
        // until setFirstLaunch(false) is called.
        return getBoolean(FIRST_LAUNCH, true);
    }

    public boolean isFirstScan() {
        return isFirstLaunch();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        putBoolean(FIRST_LAUNCH, firstLaunch);
    }

    public void setAppLockerOpened(boolean opened) {
        putBoolean("APP_LOCKER_OPENED", opened);
    }

    public boolean isAppLockerOpened() {
        return getBoolean("APP_LOCKER_OPENED", false);
    }

    public void setAppLockGuideShown(boolean shown) {
        putBoolean("APP_LOCK_GUIDE_SHOWN", shown);
    }

    public boolean isAppLockGuideShown() {
        return getBoolean("APP_LOCK_GUIDE_SHOWN", false);
    }

    public boolean isRealTimeProtectionEnabled() {
        return getBoolean("REAL_TIME_PROTECTION", false);
    }

    public void setRealTimeProtectionEnabled(boolean enabled) {
        putBoolean("REAL_TIME_PROTECTION", enabled);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** A copy of the stored set, empty when none is stored. */
    public Set<String> getStringSet(String key) {
        // The copy matters because the set that SharedPreferences returns must not be modified;
        // callers may change this copy and hand it back to putStringSet.
        return new HashSet<>(prefs().getStringSet(key, Collections.<String>emptySet()));
    }

    public void putStringSet(String key, Set<String> values) {
        prefs().edit().putStringSet(key, values).apply();
    }
}
