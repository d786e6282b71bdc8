/*
 * Keeps one AdvertId per process and caches the device's advertising id in preferences under
 * DIVICE_ID. The first getInstance call creates the instance, which fills testDeviceIds. If no id
 * is stored yet, it also starts a background fetch whose result is saved on the main thread.
 * getStoredId reads only the preference, so it returns null until a fetch has succeeded once.
 */
package app.util;

import android.content.Context;

import prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class AdvertId {

    // Fetches the advertising id in the background and stores it in the preferences
    private static class FetchAdvertIdTask implements AsyncRunner.Callback<String>,
            java.util.concurrent.Callable<String> {

        private final Context context;

        public FetchAdvertIdTask(Context context) {
            this.context = context;
        }

        @Override
        public void onStart() {
        }

        @Override
        public String call() {
            String adId = null;
            try {
                // Runs on the executor thread; any exception is logged as an error and leaves adId
                // null.
                adId = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                AppUtils.logException(context, true, "AdvertError", e);
            }
            return adId;
        }

        @Override
        public void onResult(String adId) {
            // A null id is not stored, so the next process that creates the instance tries the
            // fetch again.
            if (adId == null) return;
            AppUtils.logEvent(context, false, "AdvertId", adId);
            PrefsHelper.putString(context, "DIVICE_ID", adId);
        }
    }


    private static AdvertId instance = null;

    /**
     * Empty until the first getInstance call, since only the private constructor fills it.
     */
    public static final List<String> testDeviceIds = new ArrayList<>();

    public static AdvertId getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertId();
            String idFrmPrefs = PrefsHelper.getString(context, "DIVICE_ID", null);
            // A stored id skips the fetch, so the lookup runs at most once per instance and only
            // while nothing is saved.
            if (idFrmPrefs == null) {
                FetchAdvertIdTask task = new FetchAdvertIdTask(context);
                AsyncRunner.create().execute(task, task);
            }
        }
        return instance;
    }

    private AdvertId() {
        testDeviceIds.add("1d271103-ef03-4e84-a12f-f007495c5689");
        testDeviceIds.add("bd4e013c-935e-4d40-950a-c30a8917d9cf");
        testDeviceIds.add("f33ee556-92bd-4d9e-ac0a-503cbdc1cea0");
        testDeviceIds.add("f9acc85e-8c9e-4e89-a9fd-cdb1509f9d02");
    }

    public String getStoredId(Context context) {
        return PrefsHelper.getString(context, "DIVICE_ID", null);
    }
}
