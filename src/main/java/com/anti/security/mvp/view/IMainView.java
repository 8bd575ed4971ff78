package com.anti.security.mvp.view;

import android.app.Activity;

/**
 * The home screen as its presenter sees it.
 */
public interface IMainView {

    Activity getOwnActivty();

    /** Where the home screen was opened from, -1 when not said. */
    int getSourceId();

    void postScan(long delayOffset);

    boolean isCanShowSplashAd();

    /** Refreshes the drawer menu from the stored settings. */
    void updateNavigateData();

    void onToggleDrawer(boolean isOpen);
}
