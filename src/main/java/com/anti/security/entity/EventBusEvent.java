package com.anti.security.entity;

public class EventBusEvent {

    /** A full-screen ad was closed. */
    public static class CloseScreenAd {
    }
}
