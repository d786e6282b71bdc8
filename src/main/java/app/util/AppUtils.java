/*
 * Static helpers shared across the app for device and package checks, unit conversion, logging and
 * short notices. Logging goes through log, which writes to Logcat under a fixed prefix plus the
 * tag and can also send a LogEntry to RemoteLogger. logEvent always sends remotely, while
 * logException logs frames locally one by one and sends them as one remote entry.
 * isNetworkAvailable backs showOfflineDialog, and notifyIfTestDevice checks AdvertId's stored id
 * to show toasts only on listed devices.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.ads.AdSettings;

import dialogs.MessageDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import remote.RemoteLogger;

import logs.LogEntry;

import com.quanotra.basemodule.R;

public class AppUtils {

    /**
     * Registers these ids with the ad SDK's AdSettings so those devices are treated as test
     * devices.
     */
    public static void addTestDevices() {
        List<String> testDevicesList = new ArrayList<>();
        testDevicesList.add("f382a99d-5994-47d5-8ca2-94a9343d7312");
        testDevicesList.add("aa8918d3-ff3f-4adf-be23-11a93aaf103e");
        testDevicesList.add("3685a975-9103-4b50-b5a6-3df3330913f2");
        testDevicesList.add("7a16c353-7cd8-4a32-97cc-86563c445c43");
        testDevicesList.add("3b340258-af08-4a38-b1a7-67009b884d03");
        testDevicesList.add("d276f6a6-5f88-4760-895f-3e427b778969");
        AdSettings.addTestDevices(testDevicesList);
    }

    public static float dpToPx(float dps, Context context) {
        // densityDpi divided by the baseline density gives the scale: at 480 dpi, 480 / 160 = 3,
        // so 10 dp becomes 30 px.
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float scale = density / DisplayMetrics.DENSITY_DEFAULT;
        return dps * scale;
    }

    public static String getSignatureHash(Context context) {
        String hashKey = null;
        try {
            // Only the first signature is hashed; an empty array or any exception leaves the
            // result null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends with a newline: 20 digest bytes become 28 characters plus
                // "\n".
                hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            logException(context, true, "HashKeyError", e);
        }
        return hashKey;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) return false;

        // On API 23 and up, the result comes only from the active network's capabilities, which
        // must include both internet and validated; the legacy path below runs only on older
        // versions or when this block throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Network nw = conMan.getActiveNetwork();
                NetworkCapabilities actNw = conMan.getNetworkCapabilities(nw);
                return (actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            } catch (Exception e) {}
        }

        // Fallback for older devices or when the capability check fails
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // Only the WIFI and MOBILE type names count; any other type, or a network that is neither
        // connected nor connecting, gives false.
        if (netInfo == null) return false;

        String type = netInfo.getTypeName();
        if (type == null || type.isEmpty()) return false;

        boolean isWifiAvailable = false;
        boolean isMobileAvailable = false;

        if (type.equalsIgnoreCase("WIFI")) {
            if (netInfo.isConnectedOrConnecting()) {
                isWifiAvailable = true;
            }
        }

        else if (type.equalsIgnoreCase("MOBILE")) {
            if (netInfo.isConnectedOrConnecting()) {
                isMobileAvailable = true;
            }
        }

        return isWifiAvailable || isMobileAvailable;
    }

    public static void logEvent(Context context, boolean isError, String tag, String text) {
        log(context, isError, tag, text, true);
    }

    public static void log(Context context, boolean isError, String tag, String text, boolean sendRemoteLog) {
        // The remote send runs first and does not depend on the Logcat write; exceptions from the
        // Logcat write are swallowed.
        if (sendRemoteLog) {
            RemoteLogger.send(new LogEntry(tag, text, isError));
        }
        try {
            String log_tag = "Bulls-" + tag;
            if (isError) {
                Log.e(log_tag, text);
            } else {
                Log.d(log_tag, text);
            }
        } catch (Exception e) {}
    }

    public static void logException(Context context, boolean isError, String tag, Throwable ex) {
        // Each frame is logged locally with remote sending off, then all frames, joined by
        // newlines, go out as one remote entry; the exception's own message is not included.
        StackTraceElement[] st = ex.getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement elem : st) {
            String log = elem.toString();
            log(context, isError, tag, log, false);
            sb.append(log).append("\n");
        }
        RemoteLogger.send(new LogEntry(tag, sb.toString(), isError));
    }

    public static boolean showOfflineDialog(Context context) {
        // True only if no network was found and the dialog call returned; an exception from the
        // check or from the dialog is swallowed and gives false.
        boolean offline = false;
        try {
            if (!AppUtils.isNetworkAvailable(context)) {
                MessageDialog.newInstance().showFromResources(
                        context, R.string.noNetworkTitle, R.string.noNetworkMessage, null);
                offline = true;
            }
        } catch (Exception ex) {
        }
        return offline;
    }

    public static void logAndNotify(Context context, String tag, String text, boolean isError) {
        // Always logged and sent remotely; only the toast depends on the device.
        logEvent(context, isError, tag, text);
        notifyIfTestDevice(context, tag, text);
    }

    // Shows the message as a toast only on the known test devices
    public static void notifyIfTestDevice(Context context, String tag, String text) {
        // getInstance fills testDeviceIds and may start the id fetch; until an id is stored, adId
        // is null and no toast is shown.
        AdvertId advertId = AdvertId.getInstance(context);
        String adId = advertId.getStoredId(context);
        boolean isTestDevice = false;

        List<String> testDeviceIds = AdvertId.testDeviceIds;
        // The four ids the constructor adds pass this size check; a match with any listed id shows
        // the toast.
        if (!testDeviceIds.isEmpty() && testDeviceIds.size() >= 2) {
            for (int i = 0; i < testDeviceIds.size(); i++) {
                if (adId != null && adId.equals(testDeviceIds.get(i))) {
                    isTestDevice = true;
                    break;
                }
            }
            if (isTestDevice) Dialogs.showError(context, "Bulls-" + tag + ": " + text);
        }
    }
}
