package com.anti.security.entity;

import android.graphics.drawable.Drawable;

import app.homecard.RunningProcess;

public class AppEntity {

    /** The task a screen runs or reports on. */
    public enum ProcessType {
        SECURITY_SCAN, DEEP_SCAN, CPU_COOLER, CLEAN, PHONE_BOOST, BATTERY
    }

    /** A running app as the CPU cooler lists it; one a package, selected until unticked. */
    public static class ProcessInfoWrapper {
        public RunningProcess processInfo;
        public Drawable appIcon;
        public boolean selected = true;

        @Override
        public boolean equals(Object o) {
            return o instanceof ProcessInfoWrapper
                    && ((ProcessInfoWrapper) o).processInfo.getPackageName().equals(processInfo.getPackageName());
        }

        @Override
        public int hashCode() {
            return processInfo.getPackageName().hashCode();
        }
    }
}
