/*
 * Shows user-facing notices: error toasts, a rate-the-app prompt and an update prompt. Both
 * prompts are non-cancelable and send the chosen button to a handler. On the positive button only,
 * the handler opens a link through ACTION_VIEW and then marks the store as visited in StorePrefs.
 * Any failure becomes an error toast through showError, which logs the message before showing it.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import dialogs.ConfirmDialog;
import dialogs.MessageDialog;

import prefs.StorePrefs;

import com.quanotra.basemodule.R;

import update.UpdateInfo;

public class Dialogs {

    /**
     * Null is ignored, and any exception from dismiss is swallowed.
     */
    public static void dismissSafely(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static String buildRateMessage(Context context) {
        String appName = context.getString(R.string.appName);
        // The result is the start text, the app name in single quotes, a period, the end text and
        // a final period.
        return context.getString(R.string.rateMessageStart) + " '" + appName + "'. "
                + context.getString(R.string.rateMessageEnd) + ".";
    }

    public static String buildRateTitle(Context context) {
        String appName = context.getString(R.string.appName);
        return context.getString(R.string.rateTitleStart) + " " + appName;
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private static void onRateDialogClick(Context context, int which, Object param) {
        // Other buttons do nothing; the visited flag is set only after startActivity returns, so a
        // failed launch leaves it unset.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                Uri appPageUri = StoreLinks.appPageUri(context);
                context.startActivity(new Intent(Intent.ACTION_VIEW, appPageUri));
                StorePrefs.setStoreVisited(context, true);
            } catch (Exception ex) {
                showError(context, ex.getMessage());
            }
        }
    }

    private static void onUpdateDialogClick(UpdateInfo info, Context context, int which, Object param) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                Uri downloadUri = Uri.parse(info.downloadUrl);
                context.startActivity(new Intent(Intent.ACTION_VIEW, downloadUri));
                // Reached only if the download link could be opened; on failure the exception's
                // message is shown as a toast instead.
                StorePrefs.setStoreVisited(context, true);
            } catch (Exception ex) {
                showError(context, ex.getMessage());
            }
        }
    }

    public static void showErrorResId(final Context context, int resId) {
        showError(context, context.getString(resId));
    }

    public static void showError(final Context context, final String message) {
        // Null or empty messages, including those from an exception with no message, are dropped
        // without logging.
        if (message == null || message.isEmpty())  return;
        // Logged as a non-error event, which also sends it remotely, before the toast is shown.
        AppUtils.logEvent(context, false, "Bulls", message);

        // The context must be an AppCompatActivity; runOnUiThread lets callers on background
        // threads show the toast.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) context;
        activity.runOnUiThread(() -> showToast(context, message));
    }

    public static void showRateDialog(final Context context) {
        ConfirmDialog dialog = ConfirmDialog.newInstance()
                .setButtons(R.string.rateYes, R.string.rateNo, -1);
        // Not cancelable, so the user has to pick one of the buttons.
        dialog.setCancelable(false);
        dialog.show(context, buildRateTitle(context), buildRateMessage(context),
                (which, param) -> onRateDialogClick(context, which, param));
    }

    public static void showUpdateDialog(final Context context, UpdateInfo info) {
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setButtons(R.string.updateYes, R.string.updateNo, -1);
        dialog.setCancelable(false);
        // The message is the start text, the version name in single quotes, then the end text.
        dialog.show(context, context.getString(R.string.updateTitle),
                context.getString(R.string.updateMessageStart) + " '" + info.versionName + "' " +
                        context.getString(R.string.updateMessageEnd),
                (which, param) -> onUpdateDialogClick(info, context, which, param));
    }

}
