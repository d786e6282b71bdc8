/*
 * Builds and shows an AlertDialog from a title, a message and up to three button labels given as
 * string resources. A single click handler forwards the pressed button's code to the caller's
 * Listener. setButtons and setCancelable only store settings, and each show builds a fresh dialog
 * from them, so changes apply from the next show on.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with up to three buttons, shown on the activity that the context is.
 */
public class MessageDialog {

    /**
     * Gets DialogInterface's button code of the button pressed.
     */
    public interface Listener {
        /**
         * show always passes null as param, so only which carries information from this class.
         */
        void onClick(int which, Object param);
    }

    /**
     * The defaults give a single OK button; negative and neutral stay off because they start at
     * -1.
     */
    private int positiveRes = android.R.string.ok;
    private int negativeRes = -1;
    private int neutralRes = -1;
    private boolean cancelable = true;

    public static MessageDialog newInstance() {
        return new MessageDialog();
    }

    /**
     * String resources of the button labels; -1 leaves a button out.
     */
    public MessageDialog setButtons(int positiveRes, int negativeRes, int neutralRes) {
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
        this.neutralRes = neutralRes;
        return this;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Context context, String title, String message, Listener listener) {
        // One handler serves every button, and which tells them apart. A null listener still
        // leaves the buttons in place, and pressing one only dismisses the dialog.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (listener != null) listener.onClick(which, null);
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // Example: setButtons(yes, no, -1) adds positive and negative buttons and leaves out the
        // neutral one.
        if (positiveRes != -1) builder.setPositiveButton(positiveRes, onClick);
        if (negativeRes != -1) builder.setNegativeButton(negativeRes, onClick);
        if (neutralRes != -1) builder.setNeutralButton(neutralRes, onClick);
        builder.show();
    }

    public void showFromResources(Context context, int titleRes, int messageRes, Listener listener) {
        // The same context resolves both strings and hosts the dialog, so it must be an activity
        // for the dialog to show.
        show(context, context.getString(titleRes), context.getString(messageRes), listener);
    }
}
