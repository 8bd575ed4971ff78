package app.homecard;

/**
 * Tells whether a junk clean is due.
 */
public class CleanManager {
    private static final CleanManager INSTANCE = new CleanManager();

    public static CleanManager getInstance() {
        return INSTANCE;
    }

    /** True unless junk was cleaned in the last five minutes (ScanManager records that time). */
    public boolean shouldScan() {
        long lastClean = AppPreferences.getInstance().getLong("JUNK_CLEAN_LAST_TIME", 0L);
        return System.currentTimeMillis() - lastClean > 300000L;
    }
}
