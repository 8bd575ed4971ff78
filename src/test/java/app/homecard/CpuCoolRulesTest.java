/*
 * Checks three helpers the CPU cooler relies on: which packages ProcessKiller never stops, how
 * CpuTemperature reads a tree of thermal zone directories, and how ScanManager turns stopped apps
 * into a temperature drop shown in the default locale's unit. The formatting test changes the
 * process-wide default locale, and the after-method puts it back.
 */
package app.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anti.security.mgr.ScanManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Each call makes a new subdirectory holding one file named temp; newFolder throws on a name
     * already taken, so zone names within one test must differ.
     */
    private void zone(String name, String temp) throws IOException {
        File dir = folder.newFolder(name);
        try (FileWriter writer = new FileWriter(new File(dir, "temp"))) {
            writer.write(temp);
        }
    }

    @Test
    public void thisAppAndTheSystemsCorePackagesAreProtected() {
        assertTrue(ProcessKiller.isProtected("android"));
        assertTrue(ProcessKiller.isProtected("com.android.systemui"));
        assertTrue(ProcessKiller.isProtected("com.ralrobex.antivirus.security"));
        assertFalse(ProcessKiller.isProtected("com.example.mail"));
    }

    @Test
    public void theTemperatureIsTheHottestReadableZoneInWholeDegrees() throws IOException {
        // An empty root, with no zones at all, reads as 0.
        assertEquals(0, CpuTemperature.read(folder.getRoot()));
        zone("thermal_zone0", "38000\n");
        zone("thermal_zone1", "47\n");
        zone("thermal_zone2", "n/a\n");
        zone("cooling_device0", "99000\n");
        // 38000 counts as 38 and 47 as 47, the unparsable n/a is skipped, and cooling_device0's
        // 99000 would win at 99 if it were read, so 47 shows that only the thermal zones count.
        assertEquals(47, CpuTemperature.read(folder.getRoot()));
    }

    @Test
    public void theDropIsADegreeAnAppUpToTenShownInTheLocalesUnit() {
        ScanManager scan = ScanManager.getInstance();
        assertEquals(0, scan.getTemperatureDrop(0));
        assertEquals(3, scan.getTemperatureDrop(3));
        // Fifteen stopped apps would give 15, but the drop is capped at 10.
        assertEquals(10, scan.getTemperatureDrop(15));

        Locale.setDefault(Locale.UK);
        assertEquals("\u00b0C", scan.getTemperatureUnit());
        assertEquals("55", scan.formatTemperature(55));
        assertEquals("5", scan.formatTemperatureDrop(5));

        Locale.setDefault(Locale.US);
        assertEquals("\u00b0F", scan.getTemperatureUnit());
        // In Fahrenheit, 55 °C gives 55 × 9 / 5 + 32 = 131, while a drop is a difference and takes
        // no offset: 5 × 9 / 5 = 9.
        assertEquals("131", scan.formatTemperature(55));
        assertEquals("9", scan.formatTemperatureDrop(5));
    }
}
