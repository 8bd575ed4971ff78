package com.anti.security.mgr;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ralrobex.antivirus.security.MyApp;
import com.ralrobex.antivirus.security.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.homecard.AppPreferences;
import app.homecard.HistoryItem;
import app.homecard.ScanUtils;

/**
 * The security scan: what it found, and the cleaning of it.
 */
public class ScanManager {
    /** The browser's history and bookmarks; history rows have bookmark = 0. */
    static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    /** The searches made in the browser. */
    static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");
    /** Permissions that open the user's private data to an app. */
    private static final List<String> PRIVACY_PERMISSIONS = Arrays.asList(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO);
    private static final String LAST_SECURITY_LEVEL = "LAST_SECURITY_LEVEL";
    private static final String PROBLEM_COUNT = "PROBLEM_COUNT";
    private static final String WHITE_LIST = "WHITE_LIST";
    private static final ScanManager INSTANCE = new ScanManager();

    /** The guides of the result page that the user can switch off. */
    public enum SpecailScanType {
        LOCK_STATE, LOCKER_USAGE_STATE, USAGE_PERMISSION_GUID
    }

    /** Trojans by package name. */
    private final Map<String, AppInfo> trojans = Collections.synchronizedMap(new LinkedHashMap<String, AppInfo>());
    private volatile List<AppInfo> privacyApps = new ArrayList<>();
    private volatile List<HistoryItem> browsingHistory = new ArrayList<>();
    private volatile List<String> searchHistory = new ArrayList<>();
    private volatile String clipboardData;
    private volatile List<File> junkFiles = new ArrayList<>();
    private volatile long garbageSize;
    private volatile boolean vulnerability;
    /** Counts the scans; a worker whose scan is no longer the latest stops. */
    private volatile int scanId;
    private volatile boolean interrupted;
    /** From startScan until its end is delivered; used on the main thread only. */
    private boolean scanning;
    /** What the worker last reported: the number of findings and the level. */
    private int reportedCount;
    private VirusEntity.SecurityLevel reportedLevel;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return MyApp.getAppContext();
    }

    private static ContentResolver resolver() {
        return context().getContentResolver();
    }

    /** Clears the last scan's findings, and stops a scan still running. */
    public void prepareScan() {
        scanId++;
        interrupted = false;
        scanning = false;
        trojans.clear();
        privacyApps = new ArrayList<>();
        browsingHistory = new ArrayList<>();
        searchHistory = new ArrayList<>();
        clipboardData = null;
        junkFiles = new ArrayList<>();
        garbageSize = 0;
        vulnerability = false;
    }

    /**
     * Scans on a worker thread, in three stages: viruses (each app's APK file against the
     * signature list, with the privacy apps and USB debugging), privacy (browser history and
     * clipboard) and junk. The listener hears of it on the main thread; once the scan is stopped,
     * only of its end.
     */
    public void startScan(final IProcessStateChange listener) {
        final int id = ++scanId;
        final Handler main = new Handler(Looper.getMainLooper());
        interrupted = false;
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan(id, main, listener);
                } finally {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (id != scanId) {
                                return;
                            }
                            scanning = false;
                            if (!interrupted) {
                                setSecurityLevel(getSecurityLevel());
                            }
                            listener.onScanFinished(garbageSize);
                        }
                    });
                }
            }
        }, "security scan").start();
    }

    private boolean stopped(int id) {
        return interrupted || id != scanId;
    }

    /** Runs a report on the main thread unless the scan has stopped by then. */
    private void deliver(final int id, Handler main, final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped(id)) {
                    report.run();
                }
            }
        });
    }

    private void scan(final int id, Handler main, final IProcessStateChange listener) {
        Context context = context();
        reportedCount = findingCount();
        reportedLevel = getSecurityLevel();
        deliver(id, main, new Runnable() {
            @Override
            public void run() {
                listener.onStageStart(IProcessStateChange.StageType.START_VIRUSES);
            }
        });
        final Map<String, AppInfo> virusMap = new LinkedHashMap<>();
        final Map<String, AppInfo> riskMap = new LinkedHashMap<>();
        scanApps(id, main, listener, virusMap, riskMap);
        vulnerability = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        reportChanges(id, main, listener);
        if (stopped(id)) {
            return;
        }
        final long junkSoFar = garbageSize;
        deliver(id, main, new Runnable() {
            @Override
            public void run() {
                listener.onVirusScanFinished(virusMap, riskMap, junkSoFar);
            }
        });

        scanHistory();
        clipboardData = readClipboard();
        reportChanges(id, main, listener);
        if (stopped(id)) {
            return;
        }
        final int privacyCount = getRiskCount();
        deliver(id, main, new Runnable() {
            @Override
            public void run() {
                listener.onPrivacyScanFinished(privacyCount);
            }
        });

        Set<File> junk = new LinkedHashSet<>();
        addJunk(id, context.getCacheDir(), true, junk);
        addJunk(id, context.getExternalCacheDir(), true, junk);
        addJunk(id, Environment.getExternalStorageDirectory(), false, junk);
        long size = 0;
        for (File file : junk) {
            size += file.length();
        }
        junkFiles = new ArrayList<>(junk);
        garbageSize = size;
        reportChanges(id, main, listener);
    }

    /** The virus stage's walk over the installed apps, whitelisted and system apps aside. */
    private void scanApps(int id, Handler main, final IProcessStateChange listener, Map<String, AppInfo> virusMap,
                          Map<String, AppInfo> riskMap) {
        Context context = context();
        PackageManager pm = context.getPackageManager();
        Map<String, String> signatures = loadSignatures();
        Set<String> whiteList = AppPreferences.getInstance().getStringSet(WHITE_LIST);
        List<PackageInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName()) && !whiteList.contains(info.packageName)) {
                apps.add(info);
            }
        }
        List<AppInfo> privacy = new ArrayList<>();
        for (int i = 0; i < apps.size() && !stopped(id); i++) {
            PackageInfo info = apps.get(i);
            final String packageName = info.packageName;
            deliver(id, main, new Runnable() {
                @Override
                public void run() {
                    listener.onScanning(packageName);
                }
            });
            AppInfo app = new AppInfo(packageName, String.valueOf(info.applicationInfo.loadLabel(pm)),
                    info.applicationInfo.sourceDir);
            String md5 = md5(app.getFilePath());
            String type = md5 == null ? null : signatures.get(md5);
            if ("VIRUS".equals(type)) {
                virusMap.put(md5, app);
                trojans.put(packageName, app);
            } else if ("RISK".equals(type)) {
                riskMap.put(md5, app);
            }
            if (info.requestedPermissions != null
                    && !Collections.disjoint(PRIVACY_PERMISSIONS, Arrays.asList(info.requestedPermissions))) {
                privacy.add(app);
                privacyApps = new ArrayList<>(privacy);
            }
            final float percent = (i + 1) * 100f / apps.size();
            deliver(id, main, new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(percent);
                }
            });
            reportChanges(id, main, listener);
        }
    }

    private int findingCount() {
        return trojans.size() + privacyApps.size() + browsingHistory.size() + searchHistory.size()
                + (hasClipboardData() ? 1 : 0) + junkFiles.size() + (vulnerability ? 1 : 0);
    }

    /** Tells the listener of new findings, and of the level when it moved with them. */
    private void reportChanges(int id, Handler main, final IProcessStateChange listener) {
        int count = findingCount();
        if (count == reportedCount) {
            return;
        }
        reportedCount = count;
        final VirusEntity.SecurityLevel oldLevel = reportedLevel;
        final VirusEntity.SecurityLevel newLevel = getSecurityLevel();
        reportedLevel = newLevel;
        deliver(id, main, new Runnable() {
            @Override
            public void run() {
                listener.onResultUpdated();
                if (newLevel != oldLevel) {
                    listener.onSecurityLevelChanged(oldLevel, newLevel);
                }
            }
        });
    }

    /** The signature list: MD5 to type (VIRUS or RISK), from lines of "md5 TYPE name". */
    private static Map<String, String> loadSignatures() {
        Map<String, String> signatures = new HashMap<>();
        InputStream raw = context().getResources().openRawResource(R.raw.virus_signatures);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(raw, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+", 3);
                if (fields.length >= 2) {
                    signatures.put(fields[0].toLowerCase(Locale.US), fields[1]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("The signature list can't be read", e);
        }
        return signatures;
    }

    /** The file's MD5 in hex, or null when it can't be read. */
    private static String md5(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String readClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context());
        return TextUtils.isEmpty(text) ? null : text.toString();
    }

    /** Adds the junk under dir: all its files, or only .tmp and .log files and what .thumbnails folders hold. */
    private void addJunk(int id, File dir, boolean all, Set<File> junk) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length && !stopped(id); i++) {
            String name = files[i].getName().toLowerCase(Locale.US);
            if (files[i].isDirectory()) {
                addJunk(id, files[i], all || name.equals(".thumbnails"), junk);
            } else if (all || name.endsWith(".tmp") || name.endsWith(".log")) {
                junk.add(files[i]);
            }
        }
    }

    /** setIdle(true) stops a running scan; it then ends as interrupted. */
    public void setIdle(boolean idle) {
        if (idle && scanning) {
            interrupted = true;
        }
    }

    public boolean isScanInterrupted() {
        return interrupted;
    }

    /** The level of the findings: danger rows, then risk rows, then junk. */
    public VirusEntity.SecurityLevel getSecurityLevel() {
        if (hasTrojans() || getExtraDangerCount() > 0) {
            return VirusEntity.SecurityLevel.DANGER;
        } else if (getRiskCount() > 0) {
            return VirusEntity.SecurityLevel.RISK;
        }
        return hasGarbage() ? VirusEntity.SecurityLevel.OPTIMIZABLE : VirusEntity.SecurityLevel.SAFETY;
    }

    /** Stores the level the home screen shows; null (nothing left to handle) is SAFETY. */
    public void setSecurityLevel(VirusEntity.SecurityLevel level) {
        AppPreferences.getInstance().putString(LAST_SECURITY_LEVEL,
                String.valueOf(level == null ? VirusEntity.SecurityLevel.SAFETY : level));
    }

    public String getLastSecurityLevel() {
        return AppPreferences.getInstance().getString(LAST_SECURITY_LEVEL, "");
    }

    public int getProblemCount() {
        return AppPreferences.getInstance().getInt(PROBLEM_COUNT, 0);
    }

    public void setProblemCount(int count) {
        AppPreferences.getInstance().putInt(PROBLEM_COUNT, count);
    }

    /** The danger rows other than trojans: app lock guides, usage guide, protection off, vulnerability. */
    public int getExtraDangerCount() {
        return (needsAppLockGuide() ? 1 : 0) + (needsAppLockUsage() ? 1 : 0) + (needsUsageGuide() ? 1 : 0)
                + (AppPreferences.getInstance().isRealTimeProtectionEnabled() ? 0 : 1) + (hasVulnerability() ? 1 : 0);
    }

    /** The risk rows: privacy apps, browsing history, search history, clipboard. */
    public int getRiskCount() {
        return (hasPrivacyRisk() ? 1 : 0) + (hasBrowsingHistory() ? 1 : 0) + (hasSearchHistory() ? 1 : 0)
                + (hasClipboardData() ? 1 : 0);
    }

    public void setSpecialScanState(SpecailScanType type, boolean on) {
        AppPreferences.getInstance().putBoolean(type.name(), on);
    }

    private static boolean isOn(SpecailScanType type) {
        return AppPreferences.getInstance().getBoolean(type.name(), true);
    }

    /** The locker was never opened, and its guide was neither shown nor switched off. */
    public boolean needsAppLockGuide() {
        AppPreferences prefs = AppPreferences.getInstance();
        return !prefs.isAppLockerOpened() && !prefs.isAppLockGuideShown() && isOn(SpecailScanType.LOCK_STATE);
    }

    public boolean needsAppLockUsage() {
        return lacksUsageAccess() && isOn(SpecailScanType.LOCKER_USAGE_STATE);
    }

    public boolean needsUsageGuide() {
        return lacksUsageAccess() && isOn(SpecailScanType.USAGE_PERMISSION_GUID);
    }

    private static boolean lacksUsageAccess() {
        return ScanUtils.isUsageAccessSupported(context()) && !ScanUtils.hasUsageAccess(context());
    }

    public void enableRealTimeProtection() {
        AppPreferences.getInstance().setRealTimeProtectionEnabled(true);
    }

    /** Later scans skip the app; it leaves the trojans found. */
    public void addToWhiteList(AppInfo app) {
        Set<String> whiteList = AppPreferences.getInstance().getStringSet(WHITE_LIST);
        whiteList.add(app.getPackageName());
        AppPreferences.getInstance().putStringSet(WHITE_LIST, whiteList);
        removeTrojan(app);
    }

    /** The packages that later scans skip. */
    public Set<String> getWhiteList() {
        return AppPreferences.getInstance().getStringSet(WHITE_LIST);
    }

    public Map<String, AppInfo> getVirusApps() {
        return getTrojans();
    }

    public Map<String, AppInfo> getTrojans() {
        return trojans;
    }

    public boolean hasTrojans() {
        return !trojans.isEmpty();
    }

    public void removeTrojan(AppInfo app) {
        trojans.remove(app.getPackageName());
    }

    public boolean hasVulnerability() {
        return vulnerability;
    }

    /** USB debugging can only be switched off by the user; the finding is dropped. */
    public void fixVulnerabilities() {
        vulnerability = false;
    }

    public List<AppInfo> getPrivacyApps() {
        return privacyApps;
    }

    public boolean hasPrivacyRisk() {
        return !privacyApps.isEmpty();
    }

    public void cleanPrivacy() {
        privacyApps = new ArrayList<>();
    }

    public void cleanDeepScanPrivacy() {
        cleanPrivacy();
    }

    /** The scan's history stage: reads the browser's history and searches into the findings. */
    public void scanHistory() {
        List<HistoryItem> found = new ArrayList<>();
        for (String url : readColumn(BOOKMARKS_URI, "url", "bookmark = ?", "0")) {
            found.add(new HistoryItem(url));
        }
        browsingHistory = found;
        searchHistory = readColumn(SEARCHES_URI, "search", null);
    }

    private static List<String> readColumn(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // A null cursor: no browser serves its history here, so there is nothing to find.
        try (Cursor cursor = resolver().query(uri, new String[]{column}, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    public List<HistoryItem> getBrowserHistory() {
        return getBrowsingHistory();
    }

    public List<HistoryItem> getBrowsingHistory() {
        return browsingHistory;
    }

    public boolean hasBrowsingHistory() {
        return !browsingHistory.isEmpty();
    }

    public List<String> getSearchHistory() {
        return searchHistory;
    }

    public boolean hasSearchHistory() {
        return !searchHistory.isEmpty();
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
        delete(BOOKMARKS_URI, "bookmark = ?", "0");
        browsingHistory = new ArrayList<>();
    }

    public void cleanSearchHistory() {
        delete(SEARCHES_URI, null);
        searchHistory = new ArrayList<>();
    }

    private static void delete(Uri uri, String selection, String... args) {
        try {
            resolver().delete(uri, selection, args);
        } catch (RuntimeException e) {
            // No browser serves its history here: nothing to delete.
        }
    }

    public String getClipboardData() {
        return clipboardData;
    }

    public int getClipboardSize() {
        return hasClipboardData() ? 1 : 0;
    }

    public boolean hasClipboardData() {
        return clipboardData != null;
    }

    /** Takes the clipboard's text as it is now, which cleanClipboard then clears. */
    public void prepareClipboardClean() {
        clipboardData = readClipboard();
    }

    public void cleanClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
        clipboardData = null;
    }

    public long getJunkSize() {
        return getGarbageSize();
    }

    public long getGarbageSize() {
        return garbageSize;
    }

    public boolean hasGarbage() {
        return garbageSize > 0;
    }

    /** Deletes the junk files and records the clean time that CleanManager reads. */
    public void cleanGarbage() {
        for (File file : junkFiles) {
            file.delete();
        }
        junkFiles = new ArrayList<>();
        garbageSize = 0;
        AppPreferences.getInstance().putLong("JUNK_CLEAN_LAST_TIME", System.currentTimeMillis());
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
