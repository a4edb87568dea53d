/*
 * A menu dialog that rebuilds its whole content from its sections on every refresh. For each
 * section it adds a title bar and then rows of equal-width cells. Each cell is a tile holding the
 * section's own content view, a selection background taken from the section's listener, and a
 * lock-and-cost badge when the item costs something. A tap tells the listener and then refreshes,
 * so state changed in the listener shows at once.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ui.BaseDialog;
import util.DpUtil;

/**
 * A menu of sections, each a title bar over rows of tiles, one tile per item. A tap goes to the
 * section's listener, then the tiles are redrawn.
 */
public class MenuDialog extends BaseDialog {

    /**
     * Read on every refresh, so each section's items and listener must be set before the dialog is
     * constructed.
     */
    private final List<Section> sections;
    private final LinearLayout content;

    public MenuDialog(Activity activity, List<Section> sections) {
        super(activity);
        this.sections = sections;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        createFrame(null);
        addCloseIcon();
        addScrolling(content);
        // First build happens here, before the dialog is shown.
        refresh();
    }

    /** Shows the dialog height px tall. */
    public void show(int height) {
        // Keeps the current width and sets the window's height only.
        getWindow().setLayout(getWindow().getAttributes().width, height);
        show();
    }

    /** Rebuilds every tile, picking up selection, locks and costs anew. */
    public void refresh() {
        Context context = getContext();
        // Clears all previous bars and rows; tiles are never updated in place.
        content.removeAllViews();
        for (Section<?> section : sections) {
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER);
            bar.setBackgroundResource(section.bgRes);
            // A headerRes of 0 means no header image, only the title.
            if (section.headerRes != 0) {
                ImageView header = new ImageView(context);
                header.setImageResource(section.headerRes);
                bar.addView(header, new LinearLayout.LayoutParams(DpUtil.dp(32), DpUtil.dp(32)));
            }
            bar.addView(text(context, section.title, 18));
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp(48));
            // Checked before this bar is added, so the first section's bar has no top margin.
            barParams.topMargin = content.getChildCount() == 0 ? 0 : DpUtil.dp(16);
            content.addView(bar, barParams);
            // Must be above 0, or the modulo below throws.
            int columns = section.columns();
            LinearLayout row = null;
            for (int i = 0; i < section.items.size(); i++) {
                // Starts a new 72 dp row at every multiple of columns: with 3 columns, items 0, 3
                // and 6 each open a row.
                if (i % columns == 0) {
                    row = new LinearLayout(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp(72));
                    lp.topMargin = DpUtil.dp(16);
                    content.addView(row, lp);
                }
                row.addView(tile(context, section, i), cell(i % columns));
            }
            // empty cells keep the tiles of a short last row as wide as the others
            for (int i = section.items.size(); i % columns != 0; i++) {
                row.addView(new View(context), cell(i % columns));
            }
        }
    }

    /**
     * Zero width with weight 1 makes all cells in a row equally wide; every column but the first
     * gets 16 dp of space to its left.
     */
    private static LinearLayout.LayoutParams cell(int column) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        lp.leftMargin = column == 0 ? 0 : DpUtil.dp(16);
        return lp;
    }

    private View tile(Context context, final Section<?> section, final int index) {
        FrameLayout tile = new FrameLayout(context);
        // Selection is asked of the listener each time a tile is built; the dialog keeps no
        // selection of its own.
        tile.setBackgroundResource(section.listener.isSelected(index)
                ? UiTheme.get().contentSelectedBackground : UiTheme.get().contentBackground);
        tile.addView(section.content(context, index), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Entry item = section.items.get(index);
        // The badge appears only for a cost above 0 and sits in the tile's bottom-right corner.
        if (item.cost > 0) {
            LinearLayout price = new LinearLayout(context);
            price.setGravity(Gravity.CENTER_VERTICAL);
            price.setPadding(DpUtil.dp(4), 0, DpUtil.dp(6), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x99000000);
            bg.setCornerRadius(DpUtil.dp(10));
            price.setBackground(bg);
            ImageView lock = new ImageView(context);
            lock.setImageResource(item.lockIcon);
            price.addView(lock, new LinearLayout.LayoutParams(DpUtil.dp(20), DpUtil.dp(20)));
            // Concatenating with "" turns the long cost into text.
            TextView cost = text(context, "" + item.cost, 14);
            cost.setTextColor(Color.WHITE);
            price.addView(cost);
            tile.addView(price, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        }
        tile.setOnClickListener(v -> {
            // The listener acts first, so the refresh that follows draws the new selection, locks
            // and costs.
            section.listener.onSelect(index);
            refresh();
        });
        return tile;
    }

    /** A titled group of tiles, one per item. */
    public abstract static class Section<T extends Entry> {
        public String title;
        public int bgRes;
        /**
         * Drawable id for an optional 32 dp image before the title; 0 leaves it out.
         */
        public int headerRes;
        public List<T> items;
        /**
         * Must be set before the dialog builds tiles, since every tile calls isSelected.
         */
        public OnItemSelectListener listener;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBgRes(int bgRes) {
            this.bgRes = bgRes;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public void setListener(OnItemSelectListener listener) {
            this.listener = listener;
        }

        /** Tiles per row. */
        abstract int columns();

        /** The picture on the tile of item index; lock, cost and selection are added around it. */
        abstract View content(Context context, int index);
    }

    /** One tile's item. While cost is above 0 the tile shows the lock icon and the cost. */
    public static class Entry {
        /**
         * Not read by MenuDialog; a holder for the caller's own identifier.
         */
        public int id;
        public long cost;
        /**
         * Drawable id shown in the cost badge.
         */
        public int lockIcon;
    }
}
