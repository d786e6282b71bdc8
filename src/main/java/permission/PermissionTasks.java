package permission;

import android.app.Activity;

import app.util.AppUtils;

/**
 * What runs once a screen holds all the permissions it asks for.
 */
public class PermissionTasks {

    public static void onGranted(Activity activity) {
        AppUtils.logEvent(activity, false, "Permissions", "All granted on " + activity.getLocalClassName());
    }
}
