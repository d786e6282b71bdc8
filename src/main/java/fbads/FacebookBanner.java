package fbads;

import com.facebook.ads.AdView;
import com.quanotra.basemodule.activities.StartAppAdsActivity;

/**
 * The base module's Audience Network banner. Statuses: 1 loaded, 3 shown.
 */
public class FacebookBanner {
    private final StartAppAdsActivity activity;
    private AdView adView;

    public FacebookBanner(StartAppAdsActivity activity) {
        this.activity = activity;
    }

    public void init() {
        if (adView == null) adView = new AdView(activity);
        adView.loadAd();
        StartAppAdsActivity.fbBannerStatus = 1;
    }

    /**
     * Puts the loaded banner into the container that the screen's adPosition names. The position
     * number is the caller's; the container follows adPosition.
     */
    public void loadBanner(int position) {
        if (adView == null) return;
        activity.addViewAtPosition(adView, activity.adPosition, false);
        StartAppAdsActivity.fbBannerStatus = 3;
    }

    /**
     * Loads the next ad into the banner, where it stands.
     */
    public void loadNext() {
        if (adView != null) adView.loadAd();
    }

    public void destroy() {
        if (adView != null) adView.destroy();
        adView = null;
    }
}
