package com.anti.security.mgr;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralrobex.antivirus.security.MyApp;

import java.util.ArrayList;
import java.util.List;

import app.homecard.HistoryItem;

/**
 * The security scan: what it found, and the cleaning of it.
 */
public class ScanManager {
    /** The browser's history and bookmarks; history rows have bookmark = 0. */
    static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    private static final ScanManager INSTANCE = new ScanManager();

    private List<HistoryItem> browsingHistory = new ArrayList<>();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    private static ContentResolver resolver() {
        return MyApp.getAppContext().getContentResolver();
    }

    /** The scan's history stage: reads the browser's history into the findings. */
    public void scanHistory() {
        List<HistoryItem> found = new ArrayList<>();
        // A null cursor: no browser serves its history here, so there is nothing to find.
        try (Cursor cursor = resolver().query(BOOKMARKS_URI, new String[]{"url"}, "bookmark = ?", new String[]{"0"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                found.add(new HistoryItem(cursor.getString(0)));
            }
        }
        browsingHistory = found;
    }

    public List<HistoryItem> getBrowsingHistory() {
        return browsingHistory;
    }

    /** Drops the found history from the findings; the browser keeps it. */
    public void ignoreBrowsingHistory() {
        browsingHistory = new ArrayList<>();
    }

    public void clearBrowsingHistory() {
        cleanBrowsingHistory();
    }

    /** Deletes the history from the browser and from the findings. */
    public void cleanBrowsingHistory() {
        try {
            resolver().delete(BOOKMARKS_URI, "bookmark = ?", new String[]{"0"});
        } catch (RuntimeException e) {
            // No browser serves its history here: nothing to delete.
        }
        browsingHistory = new ArrayList<>();
    }

    // The CPU cooler: the task in progress and the temperatures it shows.
    private com.anti.security.entity.AppEntity.ProcessType processType;

    public void setProcessType(com.anti.security.entity.AppEntity.ProcessType processType) {
        this.processType = processType;
    }

    /** Fahrenheit where the user's country uses it (the United States), Celsius elsewhere. */
    private static boolean fahrenheit() {
        return "US".equals(java.util.Locale.getDefault().getCountry());
    }

    public String getTemperatureUnit() {
        return fahrenheit() ? "\u00b0F" : "\u00b0C";
    }

    /** A temperature in degrees Celsius, in the display unit, without the unit. */
    public String formatTemperature(int celsius) {
        return String.valueOf(fahrenheit() ? Math.round(celsius * 9f / 5f + 32) : celsius);
    }

    /** Degrees Celsius the CPU cools by once processCount apps are stopped: 1 an app, at most 10. */
    public int getTemperatureDrop(int processCount) {
        return Math.min(processCount, 10);
    }

    /** The drop for processCount apps, in the display unit, without the unit. */
    public String formatTemperatureDrop(int processCount) {
        int drop = getTemperatureDrop(processCount);
        return String.valueOf(fahrenheit() ? Math.round(drop * 9f / 5f) : drop);
    }
}
