/*
 * Splash screen that polls the shared Facebook ad status flags every two seconds and closes itself
 * once a ready combination appears or the attempts run out. Polling starts in onResume and is
 * cancelled in onPause, and back presses are ignored.
 */
package com.quanotra.basemodule;

import android.os.Bundle;
import android.os.Handler;

import com.quanotra.basemodule.activities.FacebookAdsActivity;

public abstract class SplashScreenActivity extends FacebookAdsActivity {
    private Handler handler;
    private Runnable hideRunnable;
    public int attemptCount = 0;

    private void checkAdsReady() {
        // Post-increment: calls that see 0 to 4 go on checking, and the call that sees 5 resets
        // and finishes, so without a pause the splash closes about twelve seconds after resuming
        // (checks at 2, 4, 6, 8, 10, finish at 12).
        if (attemptCount++ >=5) {
            attemptCount = 0;
            finishSplash();
            return;
        }

        // Status 3 on banner, native and interstitial also needs both splash flags at 1; otherwise
        // all four Facebook statuses at 1 are enough.
        if (fbBannerStatus == 3 && fbNativeStatus == 3 && fbInterstitialStatus == 3) {
            if (splashStatusA == 1 && splashStatusB == 1) {
                finishSplash();
                return;
            }
        } else if (fbBannerStatus == 1 && fbInterstitialStatus == 1
                && fbNativeStatus == 1 && fbRewardStatus == 1) {
            finishSplash();
            return;
        }

        // Check again after delay
        handler.postDelayed(hideRunnable, 2000);
    }


    private void setupHandler() {
        // Created in onCreate so the handler and runnable exist before onResume and onPause use
        // them.
        handler = new Handler();
        hideRunnable = this::checkAdsReady;
    }

    private void finishSplash() {
        handler.removeCallbacks(hideRunnable);
        finish(); // Close SplashScreen
    }

    @Override
    public void onBackPressed() {
        // Do nothing to prevent back navigation
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAds();
        initBannerAd();
        setupHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(hideRunnable, 2000); // Start checking again if resumed
    }
}
