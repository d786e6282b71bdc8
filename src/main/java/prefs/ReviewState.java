package prefs;

import android.content.Context;

public class ReviewState {

    /**
     * The app counts as reviewed once its store page has been opened from a dialog.
     */
    public static boolean isReviewed(Context context) {
        return PrefsHelper.getBoolean(context, StorePrefs.STORE_VISITED, false);
    }

    public static boolean canAskReview(Context context) {
        return !isReviewed(context);
    }
}
