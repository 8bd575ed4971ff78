package com.dr.avl.entity.info;

/**
 * Replacement for the scan library's virus entity (not served): the security levels only.
 */
public class VirusEntity {

    public enum SecurityLevel {
        SAFETY, OPTIMIZABLE, RISK, DANGER
    }
}
