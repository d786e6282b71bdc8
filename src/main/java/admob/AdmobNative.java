package admob;

import com.google.android.gms.ads.AdView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.StartAppAdsActivity;

/**
 * The base module's AdMob ad shown in a screen's ad container.
 */
public class AdmobNative {
    private final StartAppAdsActivity activity;

    public AdmobNative(StartAppAdsActivity activity) {
        this.activity = activity;
    }

    /**
     * Puts an ad into the container that the screen's adPosition names (none for NONE). The slot
     * number is the caller's; the stand-in SDK serves the same ad for every slot.
     */
    public void show(int slot) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        activity.addViewAtPosition(adView, activity.adPosition, false);
        StartAppAdsActivity.admobNativeStatus = 3;
    }
}
