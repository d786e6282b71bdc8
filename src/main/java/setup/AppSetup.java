package setup;

import android.app.Activity;

import app.util.AppUtils;

/**
 * Start-up work of the main screen.
 */
public class AppSetup {

    public static void init(Activity activity, String appName) {
        AppUtils.logEvent(activity, false, "AppSetup", appName + " started on " + activity.getLocalClassName());
    }
}
