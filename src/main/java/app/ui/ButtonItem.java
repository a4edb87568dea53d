/*
 * Builds one list row for a ListDialog: a start-aligned title and a themed button that shows the
 * subtitle as its text. When highlighted, the row is only the button, filling the width. The
 * button sits in a FrameLayout so an optional badge dot can overlay its top-end corner. Setters
 * only store values until createView runs. After that, only the tap listener and the badge
 * visibility still take effect.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title with a button on its right that shows the subtitle. A highlighted item is the button
 * alone, across the whole row. The button can carry a badge dot.
 */
public class ButtonItem extends DialogItem {
    private final String title;
    private String subtitle;
    /**
     * Null keeps the theme text colour set by BaseDialog.button.
     */
    private Integer textColor;
    private int buttonBackground;
    private boolean highlight;
    private View.OnClickListener listener;
    private Drawable badge;
    private int badgeSize;
    private int badgeRight;
    private int badgeTop;
    private boolean badgeVisible;
    /**
     * Null until createView has built a row with a badge.
     */
    private View badgeView;

    public ButtonItem(String title) {
        this.title = title;
    }

    public ButtonItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ButtonItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public ButtonItem setButtonBackground(int drawableRes) {
        buttonBackground = drawableRes;
        return this;
    }

    public ButtonItem setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    /** Read at each tap, so it may be set after the list is built. */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        // The button's click lambda reads this field on every tap, so a listener set after the row
        // is built still takes effect.
        this.listener = listener;
    }

    /** The badge: its drawable, its size, and its distance from the button's right and top edges, in px. */
    public void setBadge(Drawable badge, int size, int marginX, int marginY) {
        this.badge = badge;
        badgeSize = size;
        badgeRight = marginX;
        badgeTop = marginY;
    }

    /**
     * The flag is always stored. The dot changes now only if it exists; otherwise createView
     * applies the flag when it builds the dot.
     */
    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        if (badgeView != null) {
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected View createView(Context context) {
        // The subtitle is the button's text; the title goes in a separate view.
        TextView button = BaseDialog.button(context, subtitle, buttonBackground);
        if (textColor != null) {
            button.setTextColor(textColor);
        }
        // A tap with no listener set does nothing.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        FrameLayout frame = new FrameLayout(context);
        frame.addView(button, new FrameLayout.LayoutParams(BaseDialog.MATCH, BaseDialog.WRAP));
        // Without a badge drawable no dot is made, and setBadgeVisible calls stay stored and have
        // no visible effect.
        if (badge != null) {
            ImageView dot = new ImageView(context);
            dot.setImageDrawable(badge);
            // The dot is pinned to the frame's top-end corner, then moved inward by the right and
            // top margins.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END);
            lp.rightMargin = badgeRight;
            lp.topMargin = badgeTop;
            frame.addView(dot, lp);
            badgeView = dot;
            // Applies the visibility set before the view existed; the dot starts visible only if
            // setBadgeVisible(true) came first.
            setBadgeVisible(badgeVisible);
        }
        // A highlighted item skips the title row. The ListDialog lays the frame out at full width,
        // so the button fills the row.
        if (highlight) {
            return frame;
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = BaseDialog.text(context, title, 18);
        titleView.setGravity(Gravity.START);
        // Weight 1 gives the title all the width the button does not use; the frame keeps its
        // wrapped width on the right.
        row.addView(titleView, new LinearLayout.LayoutParams(0, BaseDialog.WRAP, 1));
        row.addView(frame);
        return row;
    }
}
