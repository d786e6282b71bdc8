/*
 * Wraps one AdMob interstitial for an activity: load creates the ad and sets the shared status to
 * 1, and show displays it and sets the status to 3. pause and resume only flip a flag that show
 * checks, and destroy drops the ad, so show does nothing until load has run.
 */
package admob;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.StartAppAdsActivity;

/**
 * The base module's AdMob full-screen ad. Statuses: 1 loaded, 3 shown.
 */
public class AdmobInterstitial {
    private final Activity activity;
    private InterstitialAd ad;
    private boolean paused;

    public AdmobInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        ad = new InterstitialAd(activity, activity.getString(R.string.admob_fullscr_id));
        StartAppAdsActivity.admobInterstitialStatus = 1;
    }

    /**
     * Shows a loaded ad, unless the screen is paused.
     */
    public void show() {
        // Before load or after destroy, ad is null and nothing is shown. While paused, a call is
        // skipped rather than queued.
        if (ad == null || paused) return;
        ad.show(activity);
        StartAppAdsActivity.admobInterstitialStatus = 3;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        if (ad != null) ad.destroy();
        ad = null;
    }
}
