/*
 * Keeps one Audience Network interstitial, reusing the same object across loads. After each load
 * it stores in the shared status whether the ad reports itself loaded (1) or not (2).
 */
package fbads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.quanotra.basemodule.activities.StartAppAdsActivity;

/**
 * The base module's Audience Network interstitial. Statuses: 1 loaded, 2 not loaded.
 */
public class FacebookInterstitial {
    private final Context context;
    private InterstitialAd ad;

    public FacebookInterstitial(Context context) {
        this.context = context;
    }

    public void load() {
        if (ad == null) ad = new InterstitialAd(context);
        ad.loadAd();
        // isAdLoaded is read right after loadAd returns, so the status reflects only what the ad
        // reports at that moment.
        StartAppAdsActivity.fbInterstitialStatus = ad.isAdLoaded() ? 1 : 2;
    }

    public void destroy() {
        if (ad != null) ad.destroy();
        ad = null;
    }
}
