/*
 * Base activity for the app's screens, built on the ads base activity. It supplies the app name
 * and store page address, sets a top banner position, and decides in onStart whether to show the
 * app-open ad. A per-class preference flag, keyed "APP_OPEN_" plus the local class name, is
 * cleared in onCreate and may be set by a subclass before onStart. The ad is shown once for each
 * time the flag is set, and never after a restart.
 */
package com.ixberel.bodymassindex;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanotra.basemodule.MyApplication;
import com.quanotra.basemodule.activities.AdMobAdsActivity;
import com.quanotra.basemodule.activities.AdPosition;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import prefs.PrefsHelper;

import app.util.StoreLinks;

public class AppMainActivity extends AdMobAdsActivity {

    /**
     * Set by onRestart, so the app-open ad in onStart is skipped once the activity has been
     * stopped and restarted; it is never reset.
     */
    private boolean restarted = false;

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getStoreUrl() {
        return StoreLinks.appPageUri(this).toString();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return getString(R.string.admob_fullscr_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the parent runs
        // its setup.
        adPosition = AdPosition.ON_TOP;
        super.onCreate(savedInstanceState);
        PrefsHelper.putBoolean(this, "APP_OPEN_" + getLocalClassName(), false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.restarted = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication app = (MyApplication) getApplication();
        String appOpenKey = "APP_OPEN_" + getLocalClassName();
        // If shouldShowAppOpenAd() returns true, the application's app-open ad is disabled and the
        // method ends without reading or clearing the flag.
        boolean returnedFromBackground = shouldShowAppOpenAd();
        if (returnedFromBackground) {
            app.disableAppOpenAd();
            return;
        }
        boolean appOpen = PrefsHelper.getBoolean(this, appOpenKey, false);
        // The flag is cleared before the ad is shown, so a later onStart with the flag still false
        // shows nothing. NavigationActivity sets the flag to true before each start.
        if (appOpen && !restarted) {
            PrefsHelper.putBoolean(this, appOpenKey, false);
            app.showAppOpenAd(2);
        }
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {

    }
}
