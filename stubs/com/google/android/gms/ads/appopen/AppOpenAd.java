package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Stand-in for the Google Mobile Ads SDK's app-open ad: shown like the full-screen stand-in.
 */
public class AppOpenAd extends InterstitialAd {
    public AppOpenAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }
}
