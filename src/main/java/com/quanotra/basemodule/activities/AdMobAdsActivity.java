/*
 * Layers AdMob onto MainActivity: onCreate initializes Mobile Ads, shows the ad container chosen
 * by adPosition, registers test device ids and creates a native ad holder. Banner and interstitial
 * requests from the base class are both served by showing that native ad at a position. A separate
 * interstitial object is created lazily by showInterstitial and is paused, resumed and destroyed
 * with the activity. When this activity is the one recorded as last finished, all AdMob status
 * flags become -1.
 */
package com.quanotra.basemodule.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import admob.AdmobInterstitial;
import admob.AdmobNative;

import java.util.ArrayList;
import java.util.List;

import app.util.AdvertId;
import app.util.AppUtils;

import com.quanotra.basemodule.R;

public abstract class AdMobAdsActivity extends MainActivity {
	

	protected AdmobNative nativeAd;
	protected AdmobInterstitial interstitialAd;

	private static void onAdsInitialized(InitializationStatus status) {
	}

	private void logAdMobInitStatus(InitializationStatus status) {
		AppUtils.logAndNotify(this, "MobileAdsInit", "Mobile initialized: " + status, false);
	}

	/**
	 * Writes the static status fields inherited from StartAppAdsActivity, so every activity sees
	 * the change.
	 */
	private void setAdMobAdStates(int value) {
		admobBannerStatus = value;
		admobAppOpenStatus = value;
		admobNativeStatus = value;
		admobRewardStatus = value;
		admobInterstitialStatus = value;
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobileAds.initialize(this, this::logAdMobInitStatus);
		// Set after super.onCreate; onAdsDestroy compares it with the class name recorded in
		// finish.
		activityName = getClass().getSimpleName();
		configureAds();
		initNativeAd();

	}

	private void configureAds() {
		if (adPosition == AdPosition.ON_BOTTOM) {
			bottomAdContainer.setVisibility(View.VISIBLE);
		}
		else if (adPosition == AdPosition.ON_TOP) {
			topAdContainer.setVisibility(View.VISIBLE);
		}

		MobileAds.initialize(this, AdMobAdsActivity::onAdsInitialized);

		// The reference signature hash depends on whether the package name starts with the given
		// prefix.
		String hashKey = getPackageName().startsWith("com.quanotra") ? "z7jLFCmhsXQb9e05yfd1tBQ/Kso=" : "kMSRmABrC7Zl/SerPYuIzSHLU1Q=";
		String signature = AppUtils.getSignatureHash(this);
		AppUtils.log(this, false, "HashKey", signature, false);
		boolean testAdsEnabled = this.getResources().getBoolean(R.bool.use_test_ads);
		// A device counts as test when its signature hash matches, ignoring case and outer spaces,
		// the fixed hash if test ads are enabled in resources or else the package-dependent one; a
		// null signature never matches.
		boolean isTestDevice = signature != null && (testAdsEnabled ? "z7jLFCmhsXQb9e05yfd1tBQ/Kso=" : hashKey.trim()).equalsIgnoreCase(signature.trim());
		String aid = AdvertId.getInstance(this).getStoredId(this);
		// A stored advertising id listed in AdvertId.testDeviceIds also makes it a test device.
		if (aid != null && AdvertId.testDeviceIds.contains(aid)) isTestDevice = true;
		// Picks one of three ids: test device with test ads, test device without, or any other
		// device; the fixed ids below are always added as well.
		String testId = isTestDevice ? testAdsEnabled ? "EABDF6B9F32306BCC4E93C603C1ABFDB" : "95BFAC9D1A6C3F05DE900F5F586EAA11" : "D561F60C63169BE7F4D010336CDC995D";
		List<String> testDeviceList = new ArrayList<>();
		testDeviceList.add(testId);
		testDeviceList.add("95BFAC9D1A6C3F05DE900F5F586EAA11");
		testDeviceList.add("f9acc85e-8c9e-4e89-a9fd-cdb1509f9d02");
		testDeviceList.add("B3EEABB8EE11C2BE770B684D95219ECB");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build();
		// Applies to every later ad request made through the Mobile Ads SDK in this process.
		MobileAds.setRequestConfiguration(configuration);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (interstitialAd != null) interstitialAd.destroy();
			interstitialAd = null;
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onAdsDestroy() {
		super.onAdsDestroy();
		if (StartAppAdsActivity.lastDestroyedActivity != null
				&& StartAppAdsActivity.lastDestroyedActivity.endsWith(activityName)) {
			setAdMobAdStates(-1);
		}
	}

	@Override
	public void loadBannerAds(int adPosition) {
		if (nativeAd!=null)
		nativeAd.show(adPosition);
	}

	@Override
	public void loadInterstitialAd() {
		// Shown only when canShowInterstitial is set, at interstitialPosition.
		if (nativeAd!=null && canShowInterstitial){
			nativeAd.show(interstitialPosition);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (interstitialAd != null) interstitialAd.pause();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (interstitialAd != null) interstitialAd.resume();
		} catch (Exception ignored) {
		}
	}

    @SuppressLint("MissingPermission")
	public void initNativeAd() {
		if(nativeAd==null){
			nativeAd = new AdmobNative(this);
		}
	}

	public void removeAdViews() {
		destroyInterstitial();
		topAdContainer.removeAllViews();
		bottomAdContainer.removeAllViews();
		topAdContainer.setVisibility(View.GONE);
		bottomAdContainer.setVisibility(View.GONE);
	}

	public void destroyInterstitial() {
		try {
			if (interstitialAd != null) {
				interstitialAd.destroy();
				interstitialAd = null;
			}
		} catch (Exception ignored) {
		}
	}

	public void showInterstitial() {
		// Created on first use and then reused; load and show are called back to back.
		if(interstitialAd==null ) interstitialAd = new AdmobInterstitial(this);
		interstitialAd.load();
		interstitialAd.show();
	}

}
