/*
 * A message dialog with a single button, which the caller wires up and can switch off.
 */
package lib;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseDialog;
import ui.UiTheme;

/**
 * A message and one button, which can be disabled.
 */
public class NetworkDialog extends BaseDialog {
    private final TextView button;

    public NetworkDialog(Activity activity, String message, String buttonText) {
        super(activity);
        createFrame(null);
        addText(message, 16);
        button = addButton(buttonText, UiTheme.get().greenButtonBackground, null);
    }

    public void setButtonListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
        // An alpha of 0.5 marks the button as disabled; enabling restores full opacity.
        button.setAlpha(enabled ? 1f : 0.5f);
    }
}
