/*
 * Robolectric tests of the scan result page, run against real ScanManager scans over faked device
 * state. The fakes are installed packages whose APK files are temporary files, rows in the browser
 * provider, clipboard text, a junk file on external storage and the ADB setting. Each test sets up
 * that state, runs scan() until the listener reports onScanFinished, then open() launches the page
 * for a security scan and lets its delayed work run. Tests then tap row buttons, answer child
 * screens and dialogs, and check the rows left, the counts, the level and colour, and
 * ScanManager's state. The fields page, list and started always refer to the most recently opened
 * page and the last screen it started.
 */
package com.ralrobex.antivirus.security.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.anti.security.adapter.ScanResultAdapter;
import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.event.ScanResultEvent;
import com.anti.security.mgr.ScanManager;
import com.dr.avl.Iface.IProcessStateChange;
import com.ralrobex.antivirus.security.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.homecard.AppEventBus;
import app.homecard.AppPreferences;
import browser.BrowserProvider;

/** A tall screen, so that every row of the page is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ScanResultActivityTest {
    /**
     * The well-known EICAR antivirus test string, written as a package's APK bytes so that the
     * scan reports that package as a trojan.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /**
     * Each test gets fresh temporary files for the fake APKs, and they are removed after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScanManager scanManager = ScanManager.getInstance();
    /**
     * A .tmp file at the root of external storage, which the scan counts as junk. Its four bytes
     * show as "4 B".
     */
    private final File junk = new File(Environment.getExternalStorageDirectory(), "x.tmp");
    private Activity page;
    private RecyclerView list;
    /**
     * Set by child() and read by answer(), so a result goes back against the same intent the page
     * started.
     */
    private IntentForResult started;

    /**
     * Registers a fake package whose sourceDir points at a temporary file holding the given text
     * as bytes. The permissions are listed as requested ones.
     */
    private void install(String packageName, String apk, String... permissions) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = Files.write(folder.newFile().toPath(), apk.getBytes()).toString();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void insert(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The table name is the first path segment, which BrowserProvider uses as the table to
        // write to.
        app.getContentResolver().insert(Uri.parse("content://browser/" + table), values);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** A real scan that finds a trojan, a privacy app, history, clipboard text, junk and USB debugging. */
    private void scanAll() throws Exception {
        install("com.example.eicar", EICAR);
        install("com.example.spy", "an app", Manifest.permission.READ_CONTACTS);
        // Registers the provider under the authority "browser"; it must be registered before the
        // inserts below.
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        insert("bookmarks", "url", "https://example.com/a");
        insert("searches", "search", "weather");
        clipboard().setPrimaryClip(ClipData.newPlainText("", "secret"));
        Files.write(junk.toPath(), "junk".getBytes());
        // Turning ADB on is what makes the scan report USB debugging.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        scan();
    }

    private void scan() throws Exception {
        // A one-element array, so the listener lambda can change it.
        final boolean[] done = {false};
        scanManager.prepareScan();
        // The proxy answers every listener method with null, which suits their void returns. Only
        // onScanFinished sets the flag.
        scanManager.startScan((IProcessStateChange) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IProcessStateChange.class}, (proxy, method, args) -> {
                    done[0] |= method.getName().equals("onScanFinished");
                    return null;
                }));
        // Polls for at most 500 × 10 ms, about 5 s of wall-clock time. It idles the main looper
        // each round so that work the scan posts there runs. The assert fails the test if the scan
        // never finishes.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    private void open() {
        Intent intent = new Intent(app, ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        // After setup, one second of looper time lets the page's posted and delayed work and
        // animations settle before rows are read.
        page = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        list = page.findViewById(R.id.result_desc);
        idle(1000);
    }

    /** Runs the page's handler and animations; taps on its rows count again a second later. */
    private static void idle(long millis) {
        // idleFor advances Robolectric's looper clock only, not the wall clock that the tap limit
        // uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private ScanResultAdapter.ResultViewHolder row(int position) {
        return (ScanResultAdapter.ResultViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for rows not laid out, which is why the
            // class runs on a 2000dp-tall screen.
            titles.add(row(i).title.getText().toString());
        }
        return titles;
    }

    private void tap(String title, int buttonId) {
        // A title that is missing gives index -1, row(-1) is null and the click throws
        // NullPointerException.
        row(titles().indexOf(title)).itemView.findViewById(buttonId).performClick();
    }

    /** The page takes one tap a second (of the wall clock) on the rows that open a screen or dialog. */
    private void tapAfterASecond(String title, int buttonId) throws InterruptedException {
        // idle() would not help here, since it moves the looper clock and the limit goes by real
        // time.
        Thread.sleep(1000);
        tap(title, buttonId);
    }

    private int background() {
        // Assumes the root background is a ColorDrawable; any other drawable makes the cast fail.
        return ((ColorDrawable) page.findViewById(R.id.root).getBackground()).getColor();
    }

    /** Opens the screen that the page started for a result, as the system would. */
    private Activity child() throws ClassNotFoundException {
        // Takes the started intent off the shadow's queue, so each one can be read only once. If
        // nothing was started it is null and the next line throws.
        started = shadowOf(page).getNextStartedActivityForResult();
        String type = started.intent.getComponent().getClassName();
        // Builds the child screen from the class named in the intent's component, using the
        // intent's own extras.
        return Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), started.intent).setup().get();
    }

    /** Taps a button of the child screen and hands its answer back to the page. */
    private void answer(Activity child, int buttonId) {
        child.findViewById(buttonId).performClick();
        assertTrue(child.isFinishing());
        // Hands back only the child's result code, with no data intent.
        shadowOf(page).receiveResult(started.intent, shadowOf(child).getResultCode(), null);
        idle(1000);
    }

    @Test
    public void showsTheFindingsInSeverityOrderWithTheirCountInDangerStyle() throws Exception {
        scanAll();
        open();
        // Nine rows: the two status rows come first, then the trojan, USB debugging, privacy, the
        // two histories, clipboard and junk.
        assertEquals(Arrays.asList("Lock your private apps", "Real-time protection is off", "com.example.eicar",
                "USB debugging is on", "Privacy risk", "Browsing history", "Search history", "Clipboard", "Junk files"), titles());
        // Row 7 is Clipboard, and its detail shows the copied text.
        assertEquals("secret", row(7).detail.getText().toString());
        assertEquals("4 B", row(8).sizeText.getText().toString());
        assertEquals("In danger", text(R.id.tv_result_state));
        assertEquals("9 problems found", text(R.id.tv_result_problems));
        // All nine rows count here, matching ScanManager's own problem count.
        assertEquals(9, scanManager.getProblemCount());
        assertEquals(app.getResources().getColor(R.color.red_main), background());
    }

    @Test
    public void aScanThatFoundNothingGoesStraightToTheSafePage() throws Exception {
        // With the app locker opened and protection on, the two status rows do not appear, so this
        // scan finds nothing at all.
        AppPreferences.getInstance().setAppLockerOpened(true);
        scanManager.enableRealTimeProtection();
        scan();
        open();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        // The "safe" extra marks that the page went straight on without showing any findings.
        assertEquals("safe", next.getStringExtra("scanState"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void processAllUninstallsTheTrojanCleansTheRestAndEndsOnTheSafePage() throws Exception {
        scanAll();
        open();
        // Processing all starts with the trojan, which needs an ACTION_DELETE uninstall with a
        // package: URI.
        page.findViewById(R.id.btn_process).performClick();
        idle(1000);
        IntentForResult uninstall = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.eicar", uninstall.intent.getDataString());
        // The package is removed before the result arrives as canceled. The asserts below expect
        // the page to end safe after that.
        shadowOf(app.getPackageManager()).deletePackage("com.example.eicar");
        shadowOf(page).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        // Six seconds of looper time let the rest of the cleaning finish.
        idle(6000);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the nothing-found path, no scanState extra is set here.
        assertNull(next.getStringExtra("scanState"));
        assertTrue(page.isFinishing());
        assertEquals("SAFETY", scanManager.getLastSecurityLevel());
        // Every finding must be gone after processing, including the junk file on disk and the
        // clipboard clip.
        assertFalse(scanManager.hasTrojans() || scanManager.hasPrivacyRisk() || scanManager.hasBrowsingHistory()
                || scanManager.hasSearchHistory() || scanManager.hasVulnerability() || junk.exists());
        assertFalse(clipboard().hasPrimaryClip());
    }

    @Test
    public void protectionAndAnIgnoredTrojanLeaveTheListAndTheTrojanJoinsTheWhiteList() throws Exception {
        scanAll();
        open();
        // Turning protection on and ignoring the trojan should each remove one row, leaving seven.
        tap("Real-time protection is off", R.id.btn_action);
        tap("com.example.eicar", R.id.btn_ignore);
        idle(1000);
        assertTrue(AppPreferences.getInstance().isRealTimeProtectionEnabled());
        assertEquals(Arrays.asList("Lock your private apps", "USB debugging is on", "Privacy risk", "Browsing history",
                "Search history", "Clipboard", "Junk files"), titles());

        page.findViewById(R.id.rl_white_list).performClick();
        Intent whiteList = shadowOf(page).getNextStartedActivity();
        // The white list is opened from the intent the page started; its first item is the ignored
        // package name.
        Activity screen = Robolectric.buildActivity(WhiteListActivity.class, whiteList).setup().get();
        assertEquals("com.example.eicar", ((ListView) screen.findViewById(R.id.lv_items)).getItemAtPosition(0));
        // The trojan is still installed, so a new scan finding no trojans shows the white list is
        // applied.
        scan();
        assertFalse(scanManager.hasTrojans());
    }

    @Test
    public void theChildScreensAnswersRemoveTheirRows() throws Exception {
        scanAll();
        open();
        tap("Browsing history", R.id.btn_action);
        // The browsing-history screen clears through btn_clear; the search-history screen below
        // clears through btn_main.
        answer(child(), R.id.btn_clear);
        tapAfterASecond("Search history", R.id.btn_action);
        answer(child(), R.id.btn_main);
        assertFalse(scanManager.hasBrowsingHistory() || scanManager.hasSearchHistory());

        tapAfterASecond("Privacy risk", R.id.btn_action);
        Activity privacy = child();
        ListView apps = privacy.findViewById(R.id.lv_items);
        // The first row of the privacy screen starts the uninstall of com.example.spy. After the
        // OK result its list is empty.
        apps.getChildAt(0).findViewById(R.id.btn_action).performClick();
        IntentForResult uninstall = shadowOf(privacy).getNextStartedActivityForResult();
        assertEquals("package:com.example.spy", uninstall.intent.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("com.example.spy");
        shadowOf(privacy).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(0, apps.getCount());
        answer(privacy, R.id.btn_main);

        tap("USB debugging is on", R.id.btn_action);
        Activity details = child();
        answer(details, R.id.btn_main);
        // The details screen's main button opens developer settings. After that, USB debugging,
        // privacy and both history rows are gone, leaving five.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("Lock your private apps", "Real-time protection is off", "com.example.eicar",
                "Clipboard", "Junk files"), titles());
    }

    @Test
    public void junkAndClipboardAreCleanedThroughTheDialog() throws Exception {
        scanAll();
        open();
        tap("Junk files", R.id.btn_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        tapAfterASecond("Clipboard", R.id.btn_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertFalse(junk.exists() || clipboard().hasPrimaryClip());
        assertFalse(titles().contains("Clipboard") || titles().contains("Junk files"));
    }

    /**
     * Counts every HandleDatas event delivered while it is registered.
     */
    public static class Refreshed {
        int count;

        public void onEvent(ScanResultEvent.HandleDatas event) {
            count++;
        }
    }

    @Test
    public void backAndTheToolbarArrowTellTheHomeScreenAndClose() throws Exception {
        Refreshed refreshed = new Refreshed();
        AppEventBus.getDefault().register(refreshed);
        scan();
        open();
        // Other keys, such as volume, are left to the system.
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back is sent straight to onKeyDown. It and the toolbar arrow should each post one
        // HandleDatas event, which makes two in total.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        open();
        // The arrow: the toolbar's first child, added as the layout sets its icon.
        ((Toolbar) page.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        AppEventBus.getDefault().unregister(refreshed);
        assertEquals(2, refreshed.count);
    }

    @Test
    public void theCountLeavesOutStatusRowsAndTheLevelFollowsTheFirstRowLeft() throws Exception {
        // With both status rows suppressed, only the trojan, clipboard and junk are found. The "No
        // privacy risk" row is shown but not counted, so the count is 3.
        AppPreferences.getInstance().setAppLockerOpened(true);
        scanManager.enableRealTimeProtection();
        clipboard().setPrimaryClip(ClipData.newPlainText("", "secret"));
        Files.write(junk.toPath(), "junk".getBytes());
        install("com.example.eicar", EICAR);
        scan();
        open();
        assertEquals(Arrays.asList("com.example.eicar", "Clipboard", "Junk files", "No privacy risk"), titles());
        assertEquals("3 problems found", text(R.id.tv_result_problems));

        // Ignoring the trojan leaves Clipboard first. The page then shows "At risk" in yellow with
        // 2 problems, and ScanManager records RISK.
        tap("com.example.eicar", R.id.btn_ignore);
        idle(1000);
        assertEquals("At risk", text(R.id.tv_result_state));
        assertEquals("2 problems found", text(R.id.tv_result_problems));
        assertEquals("RISK", scanManager.getLastSecurityLevel());
        assertEquals(app.getResources().getColor(R.color.yellow_main), background());
    }
}
