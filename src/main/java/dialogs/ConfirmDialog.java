/*
 * Subclass of MessageDialog whose factory and setButtons return ConfirmDialog, so chained calls
 * keep the subclass type.
 */
package dialogs;

/**
 * A MessageDialog that asks yes or no.
 */
public class ConfirmDialog extends MessageDialog {

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    @Override
    public ConfirmDialog setButtons(int positiveRes, int negativeRes, int neutralRes) {
        super.setButtons(positiveRes, negativeRes, neutralRes);
        return this;
    }
}
