package app.homecard;

import android.app.ActivityManager;
import android.content.Context;

import com.ralrobex.antivirus.security.MyApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stops running apps, leaving alone this app and the ones the system and the home screen need.
 */
public class ProcessKiller {
    private static final Set<String> SYSTEM = new HashSet<>(Arrays.asList(
            "android", "com.android.systemui", "com.android.phone", "com.android.launcher3"));

    public static boolean isProtected(String pkg) {
        return SYSTEM.contains(pkg) || pkg.equals(MyApp.getAppContext().getPackageName());
    }

    /** Stops the package's background processes (ActivityManager.killBackgroundProcesses). */
    public static void kill(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(pkg);
    }
}
