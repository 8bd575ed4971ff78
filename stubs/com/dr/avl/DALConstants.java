package com.dr.avl;

/**
 * Replacement for the scan library's constants (not served).
 */
public class DALConstants {

    public enum AppType {
        TRUSTED
    }
}
