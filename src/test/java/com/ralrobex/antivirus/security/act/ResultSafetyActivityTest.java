/*
 * Robolectric tests of the result screen that follows a task. The helper open() puts a process
 * type and any String or int extras on the intent, launches the screen through its full start-up
 * and reads its text views, so the first test can check the lines shown for each task type. The
 * second test launches with no extras. It registers a listener on the app's event bus, posts a
 * HideSafeResultActivity event and then drives the rest of the lifecycle. It expects the screen to
 * be finishing and the listener to have received exactly one ProcessFinishedChangeBackground
 * event.
 */
package com.ralrobex.antivirus.security.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.event.ScanResultEvent;
import com.ralrobex.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.homecard.AppEventBus;

@RunWith(RobolectricTestRunner.class)
public class ResultSafetyActivityTest {

    /**
     * Extras come as alternating key/value pairs, so ("k", 1) puts an int extra under "k". Keys
     * must be Strings. An odd count of extras throws ArrayIndexOutOfBoundsException on the missing
     * value.
     */
    private static Activity open(AppEntity.ProcessType type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, type);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                // Any value that is not a String is cast to Integer, so a long or other type fails
                // with ClassCastException rather than being stored.
                intent.putExtra((String) extras[i], (Integer) value);
            }
        }
        // setup() runs create, start and resume, so the text views are filled before text() reads
        // them.
        return Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhatTheTaskDidWhateverTypeItsValuesCameIn() {
        // The temperature goes in as a String and the drop as an int, and the line must show both
        // as text: "50°C" and "0".
        Activity cpu = open(AppEntity.ProcessType.CPU_COOLER, Constant.ProcessKey.CpuClean.CPUTempRature, "50\u00b0C",
                Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
        assertEquals("CPU cooled", text(cpu, R.id.tv_result_title));
        assertEquals("Temperature now 50\u00b0C, down 0", text(cpu, R.id.tv_result_line));

        Activity battery = open(AppEntity.ProcessType.BATTERY, Constant.ProcessKey.Battery.SaveTimeHour, 1,
                Constant.ProcessKey.Battery.SaveTimeMinute, 30);
        assertEquals("Battery saved", text(battery, R.id.tv_result_title));
        assertEquals("1 h 30 min of battery saved", text(battery, R.id.tv_result_line));

        // The EMPTY outcome replaces the task's own line even though the type is still CPU_COOLER.
        Activity empty = open(AppEntity.ProcessType.CPU_COOLER, Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
        assertEquals("Nothing needed doing", text(empty, R.id.tv_result_line));
    }

    /**
     * Counts every ProcessFinishedChangeBackground event delivered while it is registered.
     */
    public static class Closed {
        int count;

        public void onEvent(ScanResultEvent.ProcessFinishedChangeBackground event) {
            count++;
        }
    }

    @Test
    public void closesWhenAskedAndTellsTheHomeScreen() {
        // With no extras the title falls back to "Done".
        ActivityController<ResultSafetyActivity> page = Robolectric.buildActivity(ResultSafetyActivity.class).setup();
        assertEquals("Done", text(page.get(), R.id.tv_result_title));
        Closed closed = new Closed();
        // Registered only after setup, so events posted while the screen was starting are not
        // counted.
        AppEventBus.getDefault().register(closed);
        AppEventBus.getInstance().post(new ScanResultEvent.HideSafeResultActivity());
        assertTrue(page.get().isFinishing());
        // The count is checked after destroy, so the one expected event may come from finishing or
        // from any later lifecycle step.
        page.pause().stop().destroy();
        AppEventBus.getDefault().unregister(closed);
        assertEquals(1, closed.count);
    }
}
