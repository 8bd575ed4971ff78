/*
 * Runs the CPU cooler screen over a faked list of running processes. open hands those processes to
 * Robolectric's activity manager, pauses frames, builds the activity, waits until the cooler
 * executor reaches a task queued after the activity's own, and then steps five seconds of looper
 * time frame by frame so the scan reaches its result. The first test checks the listed apps, their
 * place on screen, the stopping one by one and the extras of the result page. The second covers
 * nothing to stop and leaving by the arrow.
 */
package com.ralrobex.antivirus.security.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.homecard.AppPreferences;
import app.homecard.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // With no label resource, this text is shown as the app's name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Moves the clock frame by frame, so that animations and delayed steps run in turn. */
    private static void run(int millis) {
        // 16 ms per step, about one frame at 60 Hz; 320 ms is 20 steps, and a time that is not a
        // multiple of 16 rounds up, so 5000 runs as 313 steps, 5008 ms.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The part of the view that is visible on screen (empty when none is). */
    private static Rect screenRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /** Opens the cooler over the given running packages and plays the scan to its result. */
    private static Activity open(String... running) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : running) {
            // The package is the name before any colon, so com.example.mail:sync belongs to
            // com.example.mail.
            processes.add(new RunningAppProcessInfo(name, 1, new String[]{name.split(":")[0]}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // Frames run only as the test moves the clock, so the 16.5 s sweep is still on when the
        // scan's result is due, as on a device.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        CountDownLatch scanned = new CountDownLatch(1);
        // The latch counts down when the executor named cooler cpu reaches this task, which the
        // test takes as the end of the activity's scan queued there before it; after 10 s without
        // it the test fails.
        TaskExecutor.get("cooler cpu").execute(scanned::countDown);
        assertTrue(scanned.await(10, TimeUnit.SECONDS));
        // Five seconds of frames bring the scan screen to its result.
        run(5000);
        return activity;
    }

    @Test
    public void listsTheUnprotectedAppsAndStopsThemOneByOneBeforeTheResultPage() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.game", "Game");
        // Of five processes, systemui and this app are protected and the two mail processes share
        // one package, so two apps are listed.
        Activity activity = open("com.example.mail", "com.android.systemui", "com.example.game",
                "com.example.mail:sync", RuntimeEnvironment.getApplication().getPackageName());
        ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_main_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_btn_view).getVisibility());
        assertEquals(ScanManager.getInstance().getTemperatureUnit(), ((TextView) activity.findViewById(R.id.tv_unit)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_scan_cpu);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.tv_process_name)).getText().toString());
        // Both rows, each with its name and its box, are on screen between the tip and the button.
        int tipBottom = screenRect(activity.findViewById(R.id.tv_scan_result_tips)).bottom;
        int buttonTop = screenRect(activity.findViewById(R.id.clean_btn)).top;
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            for (int id : new int[]{R.id.tv_process_name, R.id.cb_process_selected}) {
                View part = list.getChildAt(i).findViewById(id);
                Rect shown = screenRect(part);
                // A part fully on screen has a visible height equal to its own, so a row cut off
                // by an edge fails here.
                assertTrue(part.getHeight() > 0 && shown.height() == part.getHeight());
                assertTrue(shown.top >= tipBottom && shown.bottom <= buttonTop);
            }
        }

        activity.findViewById(R.id.clean_btn).performClick();
        // The first app is stopped on the tap itself, and the clean time is stored.
        shadowOf(Looper.getMainLooper()).idle();
        // getBackgroundPackage gives the package last passed to killBackgroundProcesses.
        assertEquals("com.example.mail", am.getBackgroundPackage());
        assertTrue(AppPreferences.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 0);
        // Apps are stopped 320 ms apart: the second after this step and the result page after the
        // next.
        run(320);
        assertEquals("com.example.game", am.getBackgroundPackage());
        run(320);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CPU_COOLER, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        String unit = ScanManager.getInstance().getTemperatureUnit();
        // Two apps stopped give a drop of 2 degrees, one per app, in the locale's unit.
        assertEquals(ScanManager.getInstance().formatTemperatureDrop(2) + unit,
                result.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature));
        assertTrue(result.getStringExtra(Constant.ProcessKey.CpuClean.CPUTempRature).endsWith(unit));
        assertEquals(Constant.DoneWithType.SCANED, result.getIntExtra(Constant.ProcessKey.DoneWithType, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingToStopItGoesStraightToTheResultAndTheArrowLeavesWithNone() throws Exception {
        // Only a protected process runs, so open's five seconds already reach the result page,
        // with a drop of 0.
        Activity empty = open("com.android.systemui");
        Intent result = shadowOf(empty).getNextStartedActivity();
        assertEquals(ScanManager.getInstance().formatTemperatureDrop(0) + ScanManager.getInstance().getTemperatureUnit(),
                result.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature));
        assertTrue(empty.isFinishing());

        Activity left = open("com.example.mail");
        // The home arrow while the list is shown finishes the screen without a result page.
        shadowOf(left).clickMenuItem(android.R.id.home);
        assertTrue(left.isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
