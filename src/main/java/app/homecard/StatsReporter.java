package app.homecard;

import android.util.Log;

import java.util.List;

import dr.security.drlibrary.LibConstants;

/**
 * Stand-in for the statistics service: each report is one log line; nothing is sent anywhere.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void report(String event) {
        Log.i(TAG, event);
    }

    public static void reportHomeShow() {
        Log.i(TAG, "home_show");
    }

    public static void reportHomeLevel(String level) {
        Log.i(TAG, "home_level " + level);
    }

    public static void reportScanResult(String json) {
        Log.i(TAG, "scan_result " + json);
    }

    public static void reportInterruptShow() {
        Log.i(TAG, "interrupt_show");
    }

    public static void reportInterruptCancel() {
        Log.i(TAG, "interrupt_cancel");
    }

    public static void reportResultPage() {
        Log.i(TAG, "result_page");
    }

    public static void reportItemClick(LibConstants.AnalyseScanResultEnum item) {
        Log.i(TAG, "item_click " + item);
    }

    public static void reportTrojanAction(String action, String packageName, List<String> values) {
        Log.i(TAG, "trojan " + action + " " + packageName + " " + values);
    }

    public static void reportUsageGuide(String action) {
        Log.i(TAG, "usage_guide " + action);
    }

    public static void reportUsageDialog(String action) {
        Log.i(TAG, "usage_dialog " + action);
    }

    public static void reportProcessAll() {
        Log.i(TAG, "process_all");
    }

    public static void reportShownItems(List<LibConstants.AnalyseScanResultEnum> items) {
        Log.i(TAG, "shown_items " + items);
    }
}
