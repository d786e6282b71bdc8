package prefs;

import android.content.Context;

public class StorePrefs {

    /**
     * Set once the user has opened the app's store page; ReviewState reads it.
     */
    static final String STORE_VISITED = "STORE_VISITED";

    public static void setStoreVisited(Context context, boolean visited) {
        PrefsHelper.putBoolean(context, STORE_VISITED, visited);
    }
}
