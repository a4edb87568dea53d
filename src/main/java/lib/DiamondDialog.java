/*
 * Adds its rows in constructor order: the titled frame with a close icon, the current diamond
 * count, the description, one row per reward, and an empty hint text. setVideoAction adds the
 * optional video button afterwards, so it goes below the hint. setHint fills in the hint and makes
 * it visible.
 */
package lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ui.BaseDialog;
import ui.UiTheme;
import util.DpUtil;

/**
 * The diamond count, a description, the ways to earn diamonds, and a video action showing the
 * diamonds it gives, or a hint in its place.
 */
public class DiamondDialog extends BaseDialog {

    /** A way to earn diamonds and how many it gives. */
    public static class Item {
        public final String label;
        public final String value;

        public Item(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    private final boolean canShowAd;
    private final TextView hintView;

    public DiamondDialog(Activity activity, String title, String currentLabel, long diamondCount, String desc, List<Item> rewards, boolean canShowAd) {
        super(activity);
        this.canShowAd = canShowAd;
        createFrame(title);
        addCloseIcon();
        int diamond = UiTheme.get().diamondIcon;
        // The count becomes text by joining it to an empty string.
        addIconRow(currentLabel, diamond, "" + diamondCount);
        addText(desc, 16);
        for (Item item : rewards) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(UiTheme.get().contentBackground);
            int p = DpUtil.dp(10);
            row.setPadding(p, p, p, p);
            TextView label = text(activity, item.label, 16);
            label.setGravity(Gravity.START);
            // Width 0 with weight 1 lets the label take all the space the value leaves, which
            // pushes the value to the end of the row.
            row.addView(label, new LinearLayout.LayoutParams(0, WRAP, 1));
            TextView value = text(activity, item.value, 16);
            setIcon(value, diamond);
            row.addView(value);
            addContent(row, MATCH);
        }
        // Starts with a null text. The view is kept so that setHint can fill it in later.
        hintView = addText(null, 14);
    }

    /** A video button that gives amount diamonds; there is none when no ad can be shown. */
    public void setVideoAction(long amount, View.OnClickListener l) {
        // canShowAd was fixed in the constructor. When it is false, this call does nothing and the
        // listener is dropped.
        if (canShowAd) {
            // The label reads, for example, "+50" for amount 50, with the play icon beside it.
            setIcon(addButton("+" + amount, UiTheme.get().blueButtonBackground, l), UiTheme.get().playIcon);
        }
    }

    public void setHint(String hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }
}
