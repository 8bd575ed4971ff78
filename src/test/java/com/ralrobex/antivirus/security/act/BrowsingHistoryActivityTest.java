/*
 * Checks the screen that lists the browsing history found by a scan. setUp registers the browser
 * provider, adds two history rows with bookmark 0 and one saved bookmark with bookmark 1, and has
 * ScanManager scan the history before the screen is built. The tests tap a row, the ignore and
 * clear buttons and the toolbar's arrow, then check the result, the scan's list and the provider's
 * rows.
 */
package com.ralrobex.antivirus.security.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import browser.BrowserProvider;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryActivityTest {
    private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        addRow("https://example.com/a", 0);
        addRow("https://example.org/b", 0);
        addRow("https://example.net/saved", 1);
        // Runs before the screen is built; the list shows two items, so only the rows with
        // bookmark 0 are kept.
        ScanManager.getInstance().scanHistory();
    }

    private static void addRow(String url, int bookmark) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("bookmark", bookmark);
        RuntimeEnvironment.getApplication().getContentResolver().insert(BOOKMARKS, values);
    }

    /**
     * Counts bookmark rows that match a SQL selection such as bookmark = 0.
     */
    private static int rows(String selection) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(BOOKMARKS, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    private static Activity open() {
        Activity activity = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measured and laid out by hand so the RecyclerView has created its row views for the
        // clicks below; idle then runs what the layout posted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheFoundUrlsAndOpensOneATapAtMostOnceASecond() throws InterruptedException {
        Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("https://example.com/a", first.getText().toString());

        // Tapping the second row starts an ACTION_VIEW intent for that row's URL.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/b", opened.getDataString());

        // A tap within a second of the last opening is dropped; the wait below is Thread.sleep,
        // real time, so the one-second gap is taken from the wall clock and not the looper's.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(1000);
        list.getChildAt(0).performClick();
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ignoreDropsTheFindingsAndKeepsTheBrowsersHistory() {
        Activity activity = open();
        activity.findViewById(R.id.btn_igonre).performClick();
        // Ignore and clear both finish with result code 33.
        assertEquals(33, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(ScanManager.getInstance().getBrowsingHistory().isEmpty());
        // Ignore only drops the scan's list; both history rows stay in the provider.
        assertEquals(2, rows("bookmark = 0"));
    }

    @Test
    public void clearDeletesTheHistoryButNotTheBookmarks() {
        Activity activity = open();
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(33, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(ScanManager.getInstance().getBrowsingHistory().isEmpty());
        // Clear deletes only the history rows; the saved bookmark survives.
        assertEquals(0, rows("bookmark = 0"));
        assertEquals(1, rows("bookmark = 1"));
    }

    @Test
    public void theToolbarsBackArrowClosesTheScreen() {
        Activity activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
