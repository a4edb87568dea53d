/*
 * Builds a ListDialog row with a start-aligned title and a ToggleButton on its right. The toggle
 * shows the on or off text to match its state. The setters only store values, which createView
 * copies into the toggle once. After that, the toggle's own state is what changes, and the
 * listener hears about it.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * A title with an on/off switch on its right that shows the on or the off text.
 */
public class SwitchItem extends DialogItem {
    private final String title;
    /**
     * Read only in createView; calling setChecked after the row is built does not move the toggle.
     */
    private boolean checked;
    private String onText;
    private String offText;
    private int background;
    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchItem(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setStateTexts(String on, String off) {
        onText = on;
        offText = off;
    }

    public void setSwitchBackground(int drawableRes) {
        background = drawableRes;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = BaseDialog.text(context, title, 18);
        titleView.setGravity(Gravity.START);
        row.addView(titleView, new LinearLayout.LayoutParams(0, BaseDialog.WRAP, 1));
        ToggleButton toggle = new ToggleButton(context);
        // ToggleButton shows textOn while checked and textOff while unchecked.
        toggle.setTextOn(onText);
        toggle.setTextOff(offText);
        toggle.setChecked(checked);
        toggle.setBackgroundResource(background);
        // Uses the title's theme colour, so both halves of the row match.
        toggle.setTextColor(titleView.getCurrentTextColor());
        // Set after the first state, so only the player's toggles reach the listener.
        toggle.setOnCheckedChangeListener(listener);
        row.addView(toggle);
        return row;
    }
}
