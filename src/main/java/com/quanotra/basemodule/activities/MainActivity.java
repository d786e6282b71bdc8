/*
 * Adds back navigation, review prompting and sharing to the ad activity chain. A back press sets
 * backPressed and goes through handleBackPress, which may show a rate dialog once instead of
 * leaving; the next back press then triggers loadInterstitialAd and leaves normally. Review
 * prompts are throttled by a persisted counter, and sharing builds a text with the store link and
 * opens a chooser.
 */
package com.quanotra.basemodule.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import prefs.PrefsHelper;
import prefs.ReviewState;

import app.util.AdvertId;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.StoreLinks;

import com.quanotra.basemodule.R;

public abstract class MainActivity extends StartAppAdsActivity {

    protected int reviewThreshold = 2;
    protected int interstitialThreshold = 3;
    protected boolean askForReview;
    private boolean exitDialogShown;
    private boolean pausePending;
    private boolean resumeHandled;
    private boolean backPressed;

    /**
     * Persisted counter starting at 1: with threshold 2, the first call sees 1, stores 2 and
     * returns false; the next sees 2, resets to 1 and returns true, so every second call asks.
     */
    private boolean shouldAskReview() {
        int reviewToAsk = PrefsHelper.getInt(this, "REVIEW_TO_ASK", 1);
        boolean ask = reviewToAsk >= reviewThreshold;
        PrefsHelper.putInt(this, "REVIEW_TO_ASK", ask ? 1 : reviewToAsk + 1);
        return ask;
    }

    @SuppressWarnings("unused")
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void finish() {
        // Resetting resumeHandled lets onResume load the banner again if this instance resumes.
        super.finish();
        pausePending = false;
        resumeHandled = false;
    }

    /**
     * Leaving needs backPressed, which onBackPressed sets; back(View) goes through onBackPressed.
     */
    public void handleBackPress() {
        // Once the rate dialog has been shown, back presses skip the review check and leave only
        // when backPressed is set.
        if (exitDialogShown) {
            if (backPressed) {
                loadInterstitialAd();
                super.onBackPressed();
            }
            return;
        }
        // Short-circuit order matters: the counter advances only when the app is not yet reviewed
        // and askForReview is true, and it advances even if canAskReview then returns false.
        if (!ReviewState.isReviewed(this) && askForReview && shouldAskReview() && ReviewState.canAskReview(this)) {
            exitDialogShown = true;
            Dialogs.showRateDialog(this);
            return;
        }
        if (backPressed) {
            loadInterstitialAd();
            super.onBackPressed();
        }
    }

    public String buildShareText() {
        return getString(R.string.share_intro)
                + "\n" + getString(R.string.share_app_label) + " '" + this.getAppName() + "'.\n\n" + getString(R.string.share_body)
                + "\n\n" + getString(R.string.share_link_label)
                + "\n" + StoreLinks.appPageUri(this);
    }

    public void openStoreListing() {
        if (AppUtils.showOfflineDialog(this)) return;
        try {
            Uri uri = StoreLinks.developerPageUri(this);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            Dialogs.showError(this, ex.getMessage());
        }
    }

    protected void shareApp() {
        String shareBody = buildShareText();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The share text also serves as the chooser title.
        startActivity(Intent.createChooser(shareIntent, shareBody));
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the call's side effects are needed; its result is discarded.
        AdvertId.getInstance(this);
    }

    @Override
    public void onDestroy() {
        pausePending = resumeHandled = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (pausePending) {
            pausePending = true;
            super.onPause();
        } else super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the banner once per instance, on the first resume with ads ready; finish and
        // onDestroy reset resumeHandled.
        if (!resumeHandled && this.adsReady) this.loadBannerAds(bannerPosition);
        resumeHandled = true;
    }

    @SuppressWarnings("unused")
    public void removeAds(View v) {
        try {
            Uri uri = StoreLinks.bbContentUri(this);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            Dialogs.showError(this, ex.getMessage());
        }
    }

    @SuppressWarnings("unused")
    public void share(View v) {
        shareApp();
    }
}
