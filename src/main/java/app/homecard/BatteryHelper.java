package app.homecard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Arrays;
import java.util.List;

/**
 * Battery time estimates, from the battery level of the sticky ACTION_BATTERY_CHANGED broadcast.
 * A full battery is taken to last 20 hours in calls, 10 on Wi-Fi and 8 playing video; the saver
 * gains a tenth of a day's standby at that level.
 */
public class BatteryHelper {

    /** The battery level in percent, 100 when the broadcast gives none. */
    static int getLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 100;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private static int minutesAt(Context context, int fullHours) {
        return getLevel(context) * fullHours * 60 / 100;
    }

    /** The time the saver gains, as [hours, minutes]. */
    public static List<Integer> getSaveTime(Context context) {
        int minutes = minutesAt(context, 24) / 10;
        return Arrays.asList(minutes / 60, minutes % 60);
    }

    /** Minutes of calls left. */
    public static int getPhoneTimeOn(Context context) {
        return minutesAt(context, 20);
    }

    /** Minutes on Wi-Fi left. */
    public static int getWifiTimeOn(Context context) {
        return minutesAt(context, 10);
    }

    /** Minutes of video left. */
    public static int getVideoTimeOn(Context context) {
        return minutesAt(context, 8);
    }
}
