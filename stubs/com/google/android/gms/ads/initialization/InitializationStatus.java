package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's start-up result.
 */
public class InitializationStatus {
    @Override
    public String toString() {
        return "ready (stand-in, no ad network)";
    }
}
