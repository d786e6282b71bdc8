/*
 * Application base that records the activity most recently resumed, through the activity lifecycle
 * callbacks, and shows an app-open ad over it after a delay on the main looper. Subclasses supply
 * the ad unit id. disableAppOpenAd sets a flag that the delayed task reads when it runs, not when
 * it is posted, so disabling during the delay cancels a pending show as well as later ones.
 */
package com.quanotra.basemodule.admobads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.quanotra.basemodule.activities.StartAppAdsActivity;

/**
 * Application base that shows the AdMob app-open ad over the activity in front.
 */
public abstract class AdmobAppOpenMgr extends Application
        implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Set on every resume and cleared only when that same activity is destroyed, so pausing or
     * stopping leaves it pointing at the last screen.
     */
    public Activity currentActivity;
    private boolean appOpenDisabled;
    /**
     * Bound to the main looper, so the delayed show runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract String getAdUnitId();

    /**
     * Shows the ad over currentActivity after the given seconds, unless it was disabled by then.
     */
    public void showAppOpenAd(int delaySeconds) {
        // The delay is multiplied as a long: showAppOpenAd(2) posts the task 2000 ms ahead, and
        // large second counts cannot overflow int milliseconds.
        handler.postDelayed(() -> {
            // All three conditions are checked at run time. A disable call, a destroyed activity
            // or a null unit id during the delay skips the show, and the status stays unchanged.
            if (appOpenDisabled || currentActivity == null || getAdUnitId() == null) return;
            new AppOpenAd(this, getAdUnitId()).show(currentActivity);
            StartAppAdsActivity.admobAppOpenStatus = 3;
        }, delaySeconds * 1000L);
    }

    public void disableAppOpenAd() {
        appOpenDisabled = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an activity that is not the current one keeps
        // currentActivity as it is.
        if (currentActivity == activity) currentActivity = null;
    }
}
