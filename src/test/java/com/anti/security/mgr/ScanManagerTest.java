/*
 * Drives the ScanManager singleton through whole scans on a device faked with Robolectric: one
 * package whose apk holds the EICAR text, one asking for contact and SMS permissions, a browser
 * provider with two bookmark rows and a search, a clipboard clip, a 4-byte junk file and USB
 * debugging on. setUp builds that state and then calls prepareScan. The scan helper starts a scan
 * with a Recorder as listener and pumps the main looper until the finish callback arrives there.
 * The tests then check what the scan found, the counts and security level, and how each cleaning,
 * whitelist entry or stop changes them.
 */
package com.anti.security.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity.SecurityLevel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.homecard.AppPreferences;
import browser.BrowserProvider;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    /** The standard public anti-virus test file; its MD5 is the shipped signature. */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final String EICAR_MD5 = "44d88612fea8a8f36de82e1278abb02f";
    private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
    private static final Uri SEARCHES = Uri.parse("content://browser/searches");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScanManager scanManager = ScanManager.getInstance();
    /**
     * The junk file on external storage, kept so the cleaning test can check that it is deleted.
     */
    private File junk;

    @Before
    public void setUp() throws IOException {
        // The apk's content is the EICAR text, so the virus scan flags this package.
        install("com.example.eicar", write(folder.newFile("eicar.apk"), EICAR));
        // No virus content but two privacy permissions; the tests expect this as the only privacy
        // app.
        install("com.example.spy", write(folder.newFile("spy.apk"), "an app"),
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        // Registers the app's BrowserProvider under the authority browser, so the content URIs
        // above resolve to it.
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        insert(BOOKMARKS, "url", "https://example.com/a");
        insert(BOOKMARKS, "url", "https://example.org/b");
        insert(SEARCHES, "search", "weather");
        clipboard().setPrimaryClip(ClipData.newPlainText("", "secret"));
        // Four bytes of text, which is the junk size the scan must report.
        junk = write(new File(Environment.getExternalStorageDirectory(), "x.tmp"), "junk");
        // Turns USB debugging on, one of the extra dangers the scan counts.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // Done after all the state above is in place; a second scan within one test needs another
        // prepareScan first.
        scanManager.prepareScan();
    }

    private static File write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    private void install(String packageName, File apk, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // sourceDir points at the written file as the package's apk.
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void insert(Uri uri, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        app.getContentResolver().insert(uri, values);
    }

    /**
     * Counts every row under the URI, used to show that a cleaning emptied the provider.
     */
    private int rows(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Runs a scan, stopped at once or not, until its end reaches the main thread. */
    private Recorder scan(boolean stop) throws InterruptedException {
        Recorder recorder = new Recorder();
        scanManager.startScan(recorder);
        if (stop) {
            // Called straight after startScan, before any looper round, so the scan stops before
            // it has reported anything.
            scanManager.setIdle(true);
        }
        // junkBytes stays -1 until onScanFinished sets it. Each round sleeps 10 ms of real time
        // for the scan's worker and then runs what was posted to the main looper; after 500
        // rounds, about 5 s, the loop gives up and the assertion below fails.
        for (int i = 0; i < 500 && recorder.junkBytes < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recorder.junkBytes >= 0);
        return recorder;
    }

    @Test
    public void theScanFindsEachKindAndReportsTheStagesInOrderOnTheMainThread() throws Exception {
        // With protection on and the app locker opened, only USB debugging is left as an extra
        // danger, hence the count of 1 below.
        scanManager.enableRealTimeProtection();
        AppPreferences.getInstance().setAppLockerOpened(true);
        Recorder recorder = scan(false);

        List<String> events = recorder.events;
        assertFalse(recorder.offMainThread);
        assertEquals("stage START_VIRUSES", events.get(0));
        assertTrue(events.contains("scanning com.example.eicar"));
        assertTrue(events.contains("scanning com.example.spy"));
        // The virus stage reaches 100 percent before its results arrive, and the privacy results,
        // 4 of them, come after the virus results.
        assertTrue(events.indexOf("progress 100") < events.indexOf("virus"));
        assertTrue(events.indexOf("virus") < events.indexOf("privacy 4"));
        assertEquals("finished", events.get(events.size() - 1));
        assertTrue(events.contains("updated"));
        // The first level change starts from SAFETY and the last one ends at DANGER.
        assertTrue(recorder.levels.get(0).startsWith("SAFETY>"));
        assertTrue(recorder.levels.get(recorder.levels.size() - 1).endsWith(">DANGER"));
        // The virus map is keyed by the signature and gives the infected package.
        assertEquals("com.example.eicar", recorder.virusMap.get(EICAR_MD5).getPackageName());
        assertEquals(4, recorder.junkBytes);

        assertEquals(Collections.singleton("com.example.eicar"), scanManager.getVirusApps().keySet());
        assertEquals(1, scanManager.getPrivacyApps().size());
        assertEquals("com.example.spy", scanManager.getPrivacyApps().get(0).getPackageName());
        // The history keeps the order in which the bookmark rows were inserted, so index 1 is the
        // second row.
        assertEquals("https://example.org/b", scanManager.getBrowserHistory().get(1).getUrl());
        assertEquals(Collections.singletonList("weather"), scanManager.getSearchHistory());
        assertEquals("secret", scanManager.getClipboardData());
        assertEquals(4, scanManager.getJunkSize());
        assertTrue(scanManager.hasVulnerability());
        assertEquals(1, scanManager.getExtraDangerCount());
        assertEquals(4, scanManager.getRiskCount());
        assertEquals(SecurityLevel.DANGER, scanManager.getSecurityLevel());
        // The last level is stored as the enum constant's name.
        assertEquals("DANGER", scanManager.getLastSecurityLevel());
        assertFalse(scanManager.isScanInterrupted());
    }

    @Test
    public void eachCleaningRemovesWhatItCleansAndTheLevelAndCountsFollow() throws Exception {
        scan(false);
        // The app lock guide, protection off and USB debugging.
        assertEquals(3, scanManager.getExtraDangerCount());
        // The trojan, protection and lock guide are dealt with here, but USB debugging is still
        // on, so the level stays DANGER.
        scanManager.removeTrojan(scanManager.getTrojans().get("com.example.eicar"));
        scanManager.enableRealTimeProtection();
        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCK_STATE, false);
        assertEquals(SecurityLevel.DANGER, scanManager.getSecurityLevel());
        // fixVulnerabilities clears the USB debugging danger; with no extra danger left the level
        // falls to RISK.
        scanManager.fixVulnerabilities();
        assertEquals(0, scanManager.getExtraDangerCount());
        assertEquals(SecurityLevel.RISK, scanManager.getSecurityLevel());

        // After these three cleanings both provider tables are empty and one risk is still
        // counted.
        scanManager.cleanPrivacy();
        scanManager.cleanBrowsingHistory();
        scanManager.cleanSearchHistory();
        assertEquals(0, rows(BOOKMARKS) + rows(SEARCHES));
        assertEquals(1, scanManager.getRiskCount());
        // The clipboard is cleaned in two calls, prepare and then clean; after them the primary
        // clip is gone and the level drops to OPTIMIZABLE.
        scanManager.prepareClipboardClean();
        scanManager.cleanClipboard();
        assertFalse(clipboard().hasPrimaryClip());
        assertEquals(SecurityLevel.OPTIMIZABLE, scanManager.getSecurityLevel());
        // Deletes the junk file and stores the clean time under JUNK_CLEAN_LAST_TIME; with the
        // junk gone the level reaches SAFETY.
        scanManager.cleanGarbage();
        assertFalse(junk.exists());
        assertTrue(AppPreferences.getInstance().getLong("JUNK_CLEAN_LAST_TIME", 0L) > 0);
        assertEquals(SecurityLevel.SAFETY, scanManager.getSecurityLevel());
        // A null level leaves the stored last level as it was.
        scanManager.setSecurityLevel(null);
        assertEquals("SAFETY", scanManager.getLastSecurityLevel());
    }

    @Test
    public void theGuidesCountUntilDoneOrSwitchedOff() {
        // With the guide marked as shown, the lock guide is no longer needed.
        AppPreferences.getInstance().setAppLockGuideShown(true);
        assertFalse(scanManager.needsAppLockGuide());
        // The usage guide is not needed here; it becomes needed once a usage-access settings
        // screen resolves and the usage-stats op is ignored for this app, both set up below.
        assertFalse(scanManager.needsUsageGuide());
        Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, screen);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertTrue(scanManager.needsUsageGuide());
        assertTrue(scanManager.needsAppLockUsage());
        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
        assertEquals(2, scanManager.getExtraDangerCount());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        assertFalse(scanManager.needsAppLockUsage());
    }

    @Test
    public void aWhitelistedAppIsLeftOutOfLaterScans() throws Exception {
        scan(false);
        // getTrojans is keyed by package name.
        scanManager.addToWhiteList(scanManager.getTrojans().get("com.example.eicar"));
        // The whitelist outlives this prepareScan, so the rescan skips the package: no scanning
        // event for it and no trojan found.
        scanManager.prepareScan();
        Recorder recorder = scan(false);
        assertFalse(recorder.events.contains("scanning com.example.eicar"));
        assertFalse(scanManager.hasTrojans());
    }

    @Test
    public void setIdleStopsARunningScanAsInterruptedButNotAFinishedOne() throws Exception {
        Recorder recorder = scan(true);
        // Stopped before any stage starts, the scan reports only its finish and marks itself
        // interrupted.
        assertEquals(Collections.singletonList("finished"), recorder.events);
        assertTrue(scanManager.isScanInterrupted());
        assertEquals("", scanManager.getLastSecurityLevel());

        scanManager.prepareScan();
        scan(false);
        // Stopping after the scan has finished leaves it not interrupted.
        scanManager.setIdle(true);
        assertFalse(scanManager.isScanInterrupted());
    }

    /** Records the listener's calls, each of which must come on the main thread. */
    private static class Recorder implements IProcessStateChange {
        final List<String> events = new ArrayList<>();
        final List<String> levels = new ArrayList<>();
        /**
         * Kept from onVirusScanFinished; the risk map and its garbage size are not recorded.
         */
        Map<String, AppInfo> virusMap;
        /**
         * -1 means no finish yet; scan() waits until this changes.
         */
        long junkBytes = -1;
        boolean offMainThread;

        private void add(String event) {
            // Sticky: set once any callback runs off the main thread and never cleared.
            offMainThread |= Looper.getMainLooper().getThread() != Thread.currentThread();
            events.add(event);
        }

        @Override
        public void onStageStart(StageType stage) {
            add("stage " + stage);
        }

        @Override
        public void onProgress(float percent) {
            // Truncated to a whole percent, so 99.9 shows as progress 99 and only a full 100 gives
            // progress 100.
            add("progress " + (int) percent);
        }

        @Override
        public void onResultUpdated() {
            add("updated");
        }

        @Override
        public void onScanning(String packageName) {
            add("scanning " + packageName);
        }

        @Override
        public void onVirusScanFinished(Map<String, AppInfo> virusMap, Map<String, AppInfo> riskMap, long garbageBytes) {
            add("virus");
            this.virusMap = virusMap;
        }

        @Override
        public void onPrivacyScanFinished(int privacyCount) {
            add("privacy " + privacyCount);
        }

        @Override
        public void onScanFinished(long garbageBytes) {
            add("finished");
            junkBytes = garbageBytes;
        }

        @Override
        public void onSecurityLevelChanged(SecurityLevel oldLevel, SecurityLevel newLevel) {
            // Also logged as an event, so level changes take part in the main-thread check.
            add("level");
            levels.add(oldLevel + ">" + newLevel);
        }
    }
}
