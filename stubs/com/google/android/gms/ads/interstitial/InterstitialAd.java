package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the Google Mobile Ads SDK's full-screen ad: a dialog that holds a placeholder ad
 * view and closes on back or a tap outside; nothing is fetched.
 */
public class InterstitialAd {
    private final String adUnitId;
    private Dialog dialog;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.show();
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
