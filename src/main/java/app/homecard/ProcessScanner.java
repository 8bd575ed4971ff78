package app.homecard;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running apps: one entry a package, this app left out.
 */
public class ProcessScanner {

    public static List<RunningProcess> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> packages = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pkgList != null && info.pkgList.length > 0) {
                    for (String pkg : info.pkgList) {
                        packages.add(pkg);
                    }
                } else {
                    // A process is named after its package, with ":name" for its extra processes.
                    packages.add(info.processName.split(":")[0]);
                }
            }
        }
        packages.remove(context.getPackageName());
        List<RunningProcess> processes = new ArrayList<>();
        for (String pkg : packages) {
            processes.add(new RunningProcess(pkg));
        }
        return processes;
    }
}
