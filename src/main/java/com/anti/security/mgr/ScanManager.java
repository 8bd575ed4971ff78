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
}
