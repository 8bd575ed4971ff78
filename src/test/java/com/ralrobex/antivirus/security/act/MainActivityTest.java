/*
 * Checks the home screen opened from the launch intent: its status text, intro and cards, a
 * security scan and the dialog that stops it, the drawer, the back key, the gift popup, and how
 * the status follows the result pages. Every wait is a loop of short looper steps, and drawers and
 * panels are scrolled by hand, because frames are paused. status() starts and closes the screen on
 * stored scan data, so one test can compare the text for several levels, ages and problem counts.
 */
package com.ralrobex.antivirus.security.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.mgr.ScanManager;
import com.dr.avl.entity.info.VirusEntity.SecurityLevel;
import com.ralrobex.antivirus.security.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.homecard.AppPreferences;
import browser.BrowserProvider;

/** The home screen as the launcher starts it. Its animations run frame by frame on the looper's clock. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One hour in milliseconds, for the scan ages in the status table.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and cleared by close, which lets status() open and close the screen more than
     * once in a test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /** Frames then follow the looper's clock, instead of running every animation to its end at once. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Destroys the screen, so that it leaves the process-wide event bus. */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        home = controller.get();
        // Two seconds of frames let the intro finish before the test looks at the screen.
        idle(2000);
    }

    /** Runs the looper for the time, a frame at a time. */
    private static void idle(long millis) {
        // 10 ms steps; a time that is not a multiple of 10 rounds up to the next step.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets a drawer or panel slide: no frame draws them here, so their scrolling is driven by hand. */
    private static void settle(View view) {
        for (int i = 0; i < 100; i++) {
            // 100 rounds give the slide a second of looper time.
            idle(10);
            view.computeScroll();
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void back() {
        // Only the key-down is sent; the screen acts on it alone.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private boolean scanScreenShown() {
        return home.findViewById(R.id.rl_main_scan2).getVisibility() == View.VISIBLE;
    }

    /** The intro has faded the status in; the scan icon's image is drawn opaque. */
    private void assertIntroShown() {
        ImageView scanIcon = home.findViewById(R.id.img_scan);
        assertEquals(1f, scanIcon.getAlpha(), 0f);
        assertEquals(255, scanIcon.getImageAlpha());
        assertEquals(1f, home.findViewById(R.id.btn_scan).getAlpha(), 0f);
        assertEquals(1f, home.findViewById(R.id.tv_title).getAlpha(), 0f);
    }

    @Test
    public void theLauncherOpensTheRiskyNeverScannedStatusWithTheIntroAndTheCards() {
        start();
        // With no stored scan, the first launch shows the never-scanned status.
        assertEquals("At risk", text(R.id.tv_title));
        assertEquals("Never scanned: scan now", text(R.id.tv_message));
        assertIntroShown();
        ListView cards = home.findViewById(R.id.rv_card);
        // Eleven cards, the cooler first.
        assertEquals(11, cards.getAdapter().getCount());
        assertEquals("Cool down the CPU", ((TextView) cards.getChildAt(0).findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void theScanShowsItsStagesAndOpensTheResultPageWhileHomeResetsBehindIt() throws Exception {
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        ContentValues visit = new ContentValues();
        visit.put("url", "https://example.com/");
        // One history row and a 2048-byte cache file give one privacy finding and 2.0 KB of junk,
        // 2048 / 1024.
        app.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), visit);
        Files.write(new File(app.getCacheDir(), "a.tmp").toPath(), new byte[2048]);
        start();
        home.findViewById(R.id.btn_scan).performClick();
        Intent page = null;
        // Up to 300 rounds of 10 ms real time, for the scan's worker, and 100 ms of looper time,
        // until the result page starts; if it never does, page stays null and the next line fails.
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(10);
            idle(100);
            page = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(ScanResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, page.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromhome, page.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
        int dangers = ScanManager.getInstance().getExtraDangerCount();
        // The virus figure is the scan's extra danger count, and the message repeats it.
        assertEquals("" + dangers, text(R.id.tv_virus));
        assertEquals("1", text(R.id.tv_privacy));
        assertEquals("2.0 KB", text(R.id.tv_garbage) + " " + text(R.id.tv_unit));
        assertEquals("Danger", text(R.id.tv_title));
        assertEquals(dangers + " problems found", text(R.id.tv_message));
        // The scan screen is still up when the result page starts and is gone 1.5 s later,
        // resetting home behind the page.
        assertTrue(scanScreenShown());
        idle(1500);
        assertFalse(scanScreenShown());
        assertFalse(AppPreferences.getInstance().isFirstScan());
    }

    @Test
    public void backOrTheArrowDuringAScanAsksWhetherToStop() {
        start();
        // rl_scan starts a scan as btn_scan does.
        home.findViewById(R.id.rl_scan).performClick();
        idle(1000);
        assertTrue(scanScreenShown());
        // Back during a scan opens the stop dialog instead of leaving.
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Continue closes the dialog and the scan goes on, not interrupted.
        dialog.findViewById(R.id.btn_continue).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(scanScreenShown());
        assertFalse(ScanManager.getInstance().isScanInterrupted());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is its ImageButton child; clicking it shows the same
        // dialog again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(dialog.isShowing());
        // Stop ends the scan: within 100 ms the scan button is still fading back in, by 3 s the
        // scan screen is gone with no result page, and the intro is fully shown again.
        dialog.findViewById(R.id.btn_stop).performClick();
        idle(100);
        assertTrue(home.findViewById(R.id.btn_scan).getAlpha() < 1f);
        idle(3000);
        assertFalse(scanScreenShown());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertIntroShown();
    }

    @Test
    public void theMenuButtonOpensTheDrawerAndBackClosesIt() {
        start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer opens from the END edge.
        home.findViewById(R.id.rl_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // With the drawer open, back closes it and does not leave the screen.
        back();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(home.isFinishing());
        // The presenter's toggle opens the closed drawer and closes the open one.
        home.onToggleDrawer(false);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        home.onToggleDrawer(true);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        start();
        // Other keys, such as volume, are left to the system.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Two backs in a row, with no looper time between, finish the screen; the first alone does
        // not.
        back();
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theGiftBoxShowsAPopupForFiveSeconds() {
        start();
        home.findViewById(R.id.rl_box).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup closes itself after five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(popup.isShowing());
    }

    @Test
    public void homeFollowsTheResultPageAndTheCards() {
        start();
        // A stored scan from just now, taken off first launch, so the result page's outcome
        // decides the status.
        AppPreferences.getInstance().setFirstLaunch(false);
        AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
        Intent intent = new Intent(app, ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        ActivityController<ScanResultActivity> page = Robolectric.buildActivity(ScanResultActivity.class, intent).setup();
        // Back on the result page and its destruction bring the home status up to the scan's level
        // and problem count.
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.pause().stop().destroy();
        assertEquals("Danger", text(R.id.tv_title));
        assertEquals(ScanManager.getInstance().getProblemCount() + " problems found", text(R.id.tv_message));

        SlidingUpPanelLayout panel = home.findViewById(R.id.rl_three_main);
        // Expanded by hand; tapping a card collapses the panel again.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        ((ListView) home.findViewById(R.id.rv_card)).getChildAt(0).performClick();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        // A faded panel comes back to full alpha once a ResultSafetyActivity finishes.
        panel.setAlpha(0.5f);
        ActivityController<ResultSafetyActivity> result = Robolectric.buildActivity(ResultSafetyActivity.class).setup();
        result.get().finish();
        result.pause().stop().destroy();
        assertEquals(1f, panel.getAlpha(), 0f);
    }

    /** The status that the home screen starts on after a scan of the level, age and problem count. */
    private String status(SecurityLevel level, long age, int problems) {
        // Off first launch, so the stored scan decides the status.
        AppPreferences.getInstance().setFirstLaunch(false);
        AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis() - age);
        ScanManager.getInstance().setSecurityLevel(level);
        ScanManager.getInstance().setProblemCount(problems);
        start();
        String status = text(R.id.tv_title) + ": " + text(R.id.tv_message);
        // Closed here so the next call starts a new screen.
        close();
        return status;
    }

    @Test
    public void theStatusComesFromTheStoredScan() {
        // Problems outrank age: a DANGER scan 30 hours old still shows its 3 problems, and a count
        // of 1 takes the singular.
        assertEquals("Danger: 3 problems found", status(SecurityLevel.DANGER, 30 * HOUR, 3));
        assertEquals("At risk: 1 problem found", status(SecurityLevel.RISK, HOUR, 1));
        // With no problems, age decides: 13 hours reads as over 12 hours and 25 as over a day,
        // both at risk, while within an hour the level's own text shows.
        assertEquals("At risk: Not scanned for over 12 hours", status(SecurityLevel.SAFETY, 13 * HOUR, 0));
        assertEquals("At risk: Not scanned for over a day", status(SecurityLevel.OPTIMIZABLE, 25 * HOUR, 0));
        assertEquals("Optimizable: Your phone is protected", status(SecurityLevel.OPTIMIZABLE, HOUR, 0));
        assertEquals("Secure: Your phone is protected", status(SecurityLevel.SAFETY, HOUR, 0));
    }
}
