/*
 * Starts Audience Network initialization with a listener that logs the result message. The context
 * sits in a static field because the callback receives only the result; each call overwrites it.
 */
package com.quanotra.basemodule.activities;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import app.util.AppUtils;

public class FacebookAdsInitializer implements AudienceNetworkAds.InitListener {

    private static Context appContext;

    static void initAudienceNetwork(Context context) {
        appContext = context;
        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(new FacebookAdsInitializer())
                .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        AppUtils.logEvent(appContext,false, "FBAudienceNetwork", result.getMessage());

    }
}
