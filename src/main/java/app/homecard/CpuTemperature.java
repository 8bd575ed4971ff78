package app.homecard;

import com.anti.security.mgr.ScanManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature from the device's thermal zones (/sys/class/thermal).
 */
public class CpuTemperature {
    private static final File THERMAL = new File("/sys/class/thermal");

    /** The hottest thermal zone in degrees Celsius, or 0 when none can be read. */
    public static int getTemperature() {
        return read(THERMAL);
    }

    /** The temperature now, in the display unit and with it, as the CPU cooler shows it. */
    public static String getCurrent() {
        ScanManager scanManager = ScanManager.getInstance();
        return scanManager.formatTemperature(getTemperature()) + scanManager.getTemperatureUnit();
    }

    static int read(File thermalDir) {
        int max = 0;
        File[] zones = thermalDir.listFiles();
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                int value = Integer.parseInt(reader.readLine().trim());
                // Most kernels give millidegrees, a few whole degrees.
                if (value > 1000) {
                    value = value / 1000;
                }
                max = Math.max(max, value);
            } catch (IOException | RuntimeException e) {
                // An unreadable zone is skipped.
            }
        }
        return max;
    }
}
