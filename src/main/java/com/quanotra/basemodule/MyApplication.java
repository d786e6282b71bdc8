/*
 * Tracks whether the app has gone to the background by counting started activities, and exposes
 * that as a flag that reads true once per trip. onCreate initializes the Mobile Ads SDK and
 * registers this object for activity lifecycle callbacks and with the process lifecycle, so it
 * must implement those interfaces through AdmobAppOpenMgr. MultiDex is installed while the base
 * context is attached, before onCreate runs.
 */
package com.quanotra.basemodule;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.quanotra.basemodule.admobads.AdmobAppOpenMgr;

import androidx.multidex.MultiDex;

/** Application class that wires up AdMob app-open advertisements. */
public class MyApplication extends AdmobAppOpenMgr  {
    /**
     * Set when the started count drops to zero outside a configuration change; only
     * consumeBackgroundState clears it.
     */
    private boolean wasInBackground;
    private int foregroundCount = 0;   // number of started activities
    /**
     * Copied from the last stopped activity, so a stop caused by rotation does not count as
     * leaving the app.
     */
    private boolean changingConfigurations = false; // for rotation

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public String getAdUnitId() {
        return null;
    }

    private static void onInitialized(InitializationStatus initializationStatus) {

    }

    /**
     * Returns true at most once per background transition, then false until the next one.
     */
    public boolean consumeBackgroundState() {
        if (wasInBackground) {
            wasInBackground = false; // reset the state
            return true;
        }
        return false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++foregroundCount == 1 && !changingConfigurations) {
            Log.d("MyApplication", "state-1 in foreground");
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if (--foregroundCount == 0 && !changingConfigurations) {
            wasInBackground = true; // indicate we’ve gone to background
            Log.d("MyApplication", "state-1 in background");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, MyApplication::onInitialized);
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

}
