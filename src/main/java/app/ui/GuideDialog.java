/*
 * Shows a text in a framed dialog with a single confirm button that dismisses it. display simply
 * shows it.
 */
package app.ui;

import android.content.Context;

import res.StringIds;
import ui.UiTheme;
import util.ResUtil;

/**
 * Shows the text it is given, with a button that closes it.
 */
public class GuideDialog extends BaseDialog {

    public GuideDialog(Context context, String text) {
        super(context);
        // A null title leaves the title line hidden.
        createFrame(null);
        addText(text, 16);
        addButton(ResUtil.getString(StringIds.lib_button_confirm), UiTheme.get().greenButtonBackground, v -> dismiss());
    }

    public void display() {
        show();
    }
}
