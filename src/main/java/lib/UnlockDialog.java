/*
 * Builds, in order, a titled frame, a row with the diamond icon and count, and the message text.
 * setButtonColor passes one text colour to BaseDialog for the buttons.
 */
package lib;

import android.app.Activity;

import app.ui.BaseDialog;
import ui.UiTheme;

/**
 * A title, the "current" label with the diamond count, a message (none when empty) and two
 * buttons.
 */
public class UnlockDialog extends BaseDialog {

    public UnlockDialog(Activity activity, String title, String currentLabel, long diamondCount, String message) {
        super(activity);
        createFrame(title);
        // The count becomes text by joining it to an empty string.
        addIconRow(currentLabel, UiTheme.get().diamondIcon, "" + diamondCount);
        addText(message, 16);
    }

    /** The buttons' text colour. */
    public void setButtonColor(int color) {
        setButtonTextColor(color);
    }
}
