package com.anti.security.event;

/**
 * Events of the scan result flow, posted on AppEventBus.
 */
public class ScanResultEvent {

    /** The findings changed: the home screen re-reads its status. */
    public static class HandleDatas {
    }

    /** The safe result page is to close. */
    public static class HideSafeResultActivity {
    }

    /** The result page closed; the home screen restores its look. */
    public static class ProcessFinishedChangeBackground {
    }

    public static class UpdateHomeCardEvent {
    }
}
