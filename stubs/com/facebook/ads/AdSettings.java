package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Facebook Audience Network's settings, which no registry serves: it keeps the test
 * devices and the error mode, and reaches no ad network.
 */
public class AdSettings {
    public enum IntegrationErrorMode { INTEGRATION_ERROR_CALLBACK_MODE }

    private static final Set<String> testDevices = new HashSet<>();
    private static IntegrationErrorMode integrationErrorMode;

    public static void addTestDevices(Collection<String> devices) {
        testDevices.addAll(devices);
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }
}
