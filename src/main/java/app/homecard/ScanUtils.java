package app.homecard;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;

/**
 * Helpers of the scan and its result page: usage access and sizes.
 */
public class ScanUtils {

    /** True when an activity lets the user grant usage access. */
    public static boolean isUsageAccessSupported(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the usage access settings for a result under requestCode, and starts polling with
     * check every 500 ms until the check stops itself. The title is not shown: the settings
     * screen says what it is for.
     */
    public static void requestUsageAccess(Activity activity, String title, Handler handler, Runnable check,
                                          int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        handler.postDelayed(check, 500);
    }

    /** A byte count as the user reads it: "512 B", "1.5 KB", "20.0 MB". */
    public static String formatSize(long bytes) {
        return CommonUtils.formatSize(bytes) + " " + CommonUtils.formatSizeUnit(bytes);
    }
}
