/*
 * Shows groups as a scrolling column of title bars, each above a block of label–value rows, with
 * optional buttons. The constructor only sets up the frame; the rows are built in show(int), so
 * colours, text size, item height and highlight set beforehand all take effect there. Calling
 * show(int) again rebuilds the list from the current groups and settings.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ui.BaseDialog;
import util.DpUtil;

/**
 * A list of groups, each a title bar over its rows of label and value, with buttons below. One
 * group can be highlighted.
 */
public class GroupListDialog extends BaseDialog {

    /**
     * Read only in build; edits to this list show on the next show(int).
     */
    private final List<Group> groups;
    private final LinearLayout list;
    /**
     * Colour value (not a resource id) used for group titles.
     */
    private int titleColor;
    private int textColor;
    /**
     * Text size in sp for rows; titles use two more.
     */
    private int textSize = 16;
    /**
     * 0 or less leaves each group's rows at wrap-content height.
     */
    private float itemHeight;
    /**
     * -1 matches no group, since group indices start at 0.
     */
    private int highlight = -1;

    public GroupListDialog(Activity activity, List<Group> groups, int titleColor, int textColor) {
        super(activity);
        this.groups = groups;
        this.titleColor = titleColor;
        this.textColor = textColor;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Frame, close icon and scrolling container must exist before build adds to list.
        createFrame(null);
        addCloseIcon();
        addScrolling(list);
    }

    /** Adds a button below the list; iconRes -1 is no icon. */
    public void addButton(String text, int iconRes, int color, boolean enabled, View.OnClickListener listener) {
        // Every button gets the theme's yellow button background, whatever its text colour.
        TextView button = addButton(text, UiTheme.get().yellowButtonBackground, listener);
        button.setTextColor(color);
        // -1 means no icon; any other value, 0 included, is passed to setIcon.
        if (iconRes != -1) {
            setIcon(button, iconRes);
        }
        // A disabled button is still added and shown; it only ignores taps.
        button.setEnabled(enabled);
    }

    /** The colour of the rows' labels (and of values without their own colour), and of the group titles. */
    public void setColors(int textColor, int titleColor) {
        // Stored only; visible after the next show(int) rebuilds the rows.
        this.textColor = textColor;
        this.titleColor = titleColor;
    }

    /** The rows' text size in sp. */
    public void setTextSize(int sp) {
        textSize = sp;
    }

    /** The height in px of one group's rows together. */
    public void setItemHeight(float px) {
        itemHeight = px;
    }

    public void setDlgBkDim(boolean dim) {
        if (dim) {
            // FLAG_DIM_BEHIND darkens what lies behind the dialog's window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Highlights the group at list index index, and scrolls to it when shown. */
    public void setHighlight(int index) {
        highlight = index;
    }

    /** Shows the dialog height px tall (-1: as tall as the screen). */
    public void show(int height) {
        // Build first so the layout is complete when the window sizes and shows it.
        build();
        // Keeps the window's current width and sets only the height.
        getWindow().setLayout(getWindow().getAttributes().width, height);
        show();
    }

    private void build() {
        Context context = getContext();
        // Clears earlier rows so repeated show calls don't stack copies.
        list.removeAllViews();
        for (int g = 0; g < groups.size(); g++) {
            Group group = groups.get(g);
            TextView title = text(context, group.title, textSize + 2);
            title.setTextColor(titleColor);
            title.setBackgroundResource(group.bgRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp(48));
            // Only the first title sits flush at the top; later groups get 16 dp of space above.
            lp.topMargin = g == 0 ? 0 : DpUtil.dp(16);
            list.addView(title, lp);
            final LinearLayout rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            rows.setPadding(DpUtil.dp(16), 0, DpUtil.dp(16), 0);
            // The highlighted group's block of rows uses the selected background; the title bar is
            // not changed.
            rows.setBackgroundResource(g == highlight
                    ? UiTheme.get().contentSelectedBackground : UiTheme.get().contentBackground);
            for (Item item : group.items) {
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                TextView label = text(context, item.label, textSize);
                label.setTextColor(textColor);
                label.setGravity(Gravity.START);
                // Zero width with weight 1 lets the label take all space the value leaves, pushing
                // the value to the right edge.
                row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                TextView value = text(context, item.value, textSize);
                // Example: an item with colour 0 takes textColor; with setColor(Color.RED) it
                // takes red.
                value.setTextColor(item.color != 0 ? item.color : textColor);
                row.addView(value);
                // Zero height with weight 1 makes rows share the group's height evenly: itemHeight
                // 300 px over 3 rows gives 100 px each.
                rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            // A positive itemHeight fixes the whole group's height, cast down to whole pixels.
            list.addView(rows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight > 0 ? (int) itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT));
            if (g == highlight) {
                // Posted so the rows have been laid out and have a real size; the true argument
                // scrolls at once, without animation.
                rows.post(() -> rows.requestRectangleOnScreen(new Rect(0, 0, rows.getWidth(), rows.getHeight()), true));
            }
        }
    }

    public static class Item {
        public String label;
        public String value;
        /** The value's colour; 0 takes the dialog's text colour. */
        public int color;

        public Item(String label, String value) {
            this.label = label;
            this.value = value;
        }

        /**
         * Returns this so a colour can be set where the item is constructed.
         */
        public Item setColor(int color) {
            this.color = color;
            return this;
        }
    }

    public static class Group {
        public String title;
        /**
         * Background resource drawn behind the group's title bar.
         */
        public int bgRes;
        public List<Item> items;
    }
}
