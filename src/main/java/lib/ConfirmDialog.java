/*
 * A confirmation dialog on BaseDialog: a titled frame and one message text. Button labels given as
 * string ids are turned into text through ResUtil, and the String overloads of BaseDialog then do
 * the rest.
 */
package lib;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseDialog;
import util.ResUtil;

/**
 * A title, a message and positive/negative buttons given by text or by string id.
 */
public class ConfirmDialog extends BaseDialog {
    private final TextView messageView;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        createFrame(title);
        // The message view is kept so its gravity can be changed later.
        messageView = addText(message, 16);
    }

    /** message is a string id, 0 for none. */
    public ConfirmDialog(Context context, String title, int message) {
        // Delegates to the String constructor, passing null when the id is 0 so that no lookup is
        // made.
        this(context, title, message == 0 ? null : ResUtil.getString(message));
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setPositiveButton(int text, View.OnClickListener l) {
        setPositiveButton(ResUtil.getString(text), l);
    }

    public void setNegativeButton(int text, View.OnClickListener l) {
        setNegativeButton(ResUtil.getString(text), l);
    }

    /** The buttons' text colour. */
    public void setTextColor(int color) {
        setButtonTextColor(color);
    }
}
