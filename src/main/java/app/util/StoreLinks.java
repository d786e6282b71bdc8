/*
 * Builds store page links for either BlackBerry App World or Google Play, chosen by isBlackBerry.
 * BlackBerry links use numeric ids from preferences, which default to -1 when unset. Play links
 * use the package name or a stored developer id.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import prefs.PrefsHelper;

public class StoreLinks {

    public static Uri developerPageUri(Context context) {
        String link;
        if (isBlackBerry()) {
            int id = PrefsHelper.getInt(context, "BB_VENDOR_ID", -1);
            link = "http://appworld.blackberry.com/webstore/vendor/" + id;
        } else {
            String id = PrefsHelper.getString(context, "PLAY_VENDOR_ID", "Sample Studio");
            link = "https://play.google.com/store/apps/developer?id=" + id;
        }
        return Uri.parse(link);
    }

    public static Uri appPageUri(Context context) {
        String link;
        if (isBlackBerry()) {
            // With no stored flag the app counts as free, so KEY_FREE_ID is read.
            final boolean isAppFree = PrefsHelper.getBoolean(context, "KEY_Free", true);
            final String idKey = isAppFree ? "KEY_FREE_ID" : "KEY_PAID_ID";
            int id = PrefsHelper.getInt(context, idKey, -1);
            link = "http://appworld.blackberry.com/webstore/content/" + id;
        } else {
            link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        return Uri.parse(link);
    }

    public static Uri bbContentUri(Context context) {
        String link;
        if (isBlackBerry()) {
            // Uses the vendor id under the content path, unlike developerPageUri, which uses the
            // vendor path.
            int id = PrefsHelper.getInt(context, "BB_VENDOR_ID", -1);
            link = "http://appworld.blackberry.com/webstore/content/" + id;
        } else {
            link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        return Uri.parse(link);
    }

    public static boolean isBlackBerry() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        // True for a QNX system whose manufacturer is RIM, or for any device whose brand is
        // BlackBerry, ignoring case in both checks.
        boolean qnx = "qnx".equals(System.getProperty("os.name"));
        return (qnx && "RIM".equalsIgnoreCase(manufacturer)) || "BlackBerry".equalsIgnoreCase(brand);
    }
}
