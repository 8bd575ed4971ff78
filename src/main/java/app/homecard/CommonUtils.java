package app.homecard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Network state and byte sizes for display.
 */
public class CommonUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The unit that shows the size: the largest one of 1024 steps that it reaches. */
    private static int unit(long bytes) {
        int unit = 0;
        double size = bytes;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit;
    }

    /** The number part of the size in its unit (formatSizeUnit): whole bytes, else one decimal. */
    public static String formatSize(long bytes) {
        int unit = unit(bytes);
        if (unit == 0) {
            return String.valueOf(bytes);
        }
        return String.format(Locale.US, "%.1f", bytes / Math.pow(1024, unit));
    }

    public static CharSequence formatSizeUnit(long bytes) {
        return UNITS[unit(bytes)];
    }
}
