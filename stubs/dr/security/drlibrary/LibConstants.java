package dr.security.drlibrary;

/**
 * Replacement for the scan library's constants (not served): the kinds of scan result rows.
 */
public class LibConstants {

    public enum AnalyseScanResultEnum {
        NONE, REAL_TIME_PROTECTION, TORJAN, PERMISSION, BROWSING, SEARCH, CLIP, JUNK, USAGE,
        APP_LOCK_GUIDE, APP_LOCK_USAGE, VULNERABILITY
    }
}
