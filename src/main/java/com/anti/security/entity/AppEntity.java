package com.anti.security.entity;

public class AppEntity {

    /** The task a screen runs or reports on. */
    public enum ProcessType {
        SECURITY_SCAN, DEEP_SCAN, CPU_COOLER, CLEAN, PHONE_BOOST, BATTERY
    }
}
