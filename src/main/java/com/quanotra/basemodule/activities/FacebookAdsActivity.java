/*
 * Adds Facebook Audience Network to the ad activity chain: onCreate initializes the SDKs before
 * the base onCreate runs, initAds creates and loads an interstitial, and initBannerAd creates and
 * initializes a banner. Banner requests from the base class go to the banner object, and
 * loadInterstitialAd calls the banner's loadNext. On destroy, if this activity is the last one
 * finished, every Facebook status flag becomes -1 and both ad objects are destroyed.
 */
package com.quanotra.basemodule.activities;

import android.os.Bundle;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import fbads.FacebookBanner;
import fbads.FacebookInterstitial;

import app.util.AppUtils;

public abstract class  FacebookAdsActivity extends MainActivity {

    protected FacebookBanner fbBannerAd;
    protected FacebookInterstitial fbInterstitialAd;
    public boolean adsLoaded;

    private void logFbInitStatus(InitializationStatus status) {
        AppUtils.logAndNotify(this, "MobileAdsInit", "Fb initialized: " + status, false);
    }

    /**
     * Writes the statics on StartAppAdsActivity directly, so every activity sees the reset.
     */
    private void setFbAdStates(int value) {
        StartAppAdsActivity.fbBannerStatus = value;
        StartAppAdsActivity.fbRewardStatus = value;
        StartAppAdsActivity.fbNativeStatus = value;
        StartAppAdsActivity.fbAppOpenStatus = value;
        StartAppAdsActivity.fbInterstitialStatus = value;
    }

    @Override
    public void onAdsDestroy() {
        AppUtils.logAndNotify(this, "Destroy", "Destroyed: " + StartAppAdsActivity.lastDestroyedActivity + ":" + activityName, false);
        if (StartAppAdsActivity.lastDestroyedActivity != null && StartAppAdsActivity.lastDestroyedActivity.endsWith(activityName)) {

            setFbAdStates(-1);
            if (fbInterstitialAd != null) {

                fbInterstitialAd.destroy();
                fbInterstitialAd = null;
            }
            if (fbBannerAd != null) {
                fbBannerAd.destroy();
                fbBannerAd = null;
            }
        }
    }

    @Override
    public void initAds() {
            if (fbInterstitialAd == null) {

                fbInterstitialAd = new FacebookInterstitial(this);
            }
            // Base initAds runs only when banner status is 3 or 2; StartAppAdsActivity gives it an
            // empty body and MainActivity does not override it.
            if (fbBannerStatus == 3 || fbBannerStatus == 2) {
                super.initAds();
            }
            fbInterstitialAd.load();

    }




    @Override
    public void loadBannerAds(int adPosition) {
        if (fbBannerAd != null) {
            fbBannerAd.loadBanner(adPosition);
        }
    }


    @Override
    public void loadInterstitialAd() {
        if (fbBannerAd != null) {
            fbBannerAd.loadNext();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // SDK setup and activityName happen before super.onCreate, so they are in place while the
        // base classes build the layout.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, this::logFbInitStatus);
        FacebookAdsInitializer.initAudienceNetwork(this);
        activityName = getClass().getSimpleName();
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        AppUtils.addTestDevices();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // StartAppAdsActivity.finish also calls onAdsDestroy, so for a finished activity it runs
        // twice; the null checks leave the second pass only resetting flags.
        onAdsDestroy();
       
    }

    @Override
    public void onResume() {
        // Checked before super.onResume, which sets resumedOnce, so this branch loads the banner
        // only on the first resume.
        if (adsReady && !resumedOnce && fbBannerAd != null) fbBannerAd.loadBanner(bannerPosition);
        super.onResume();
    }

    public void initBannerAd() {
        if (fbBannerAd == null) {
            fbBannerAd = new FacebookBanner(this);
        }
        fbBannerAd.init();
    }



}
