/*
 * Supplies MenuDialog with the background section's tiles, three to a row. Each tile is a padded
 * icon filling the cell, with a 24 dp play icon centred on top for items marked playable. Icon
 * scale types come from a separate list indexed in step with items.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import util.DpUtil;

/**
 * The backgrounds: one tile per background with its icon, and a play icon on those that move.
 */
public class BackgroundSection extends MenuDialog.Section<BackgroundSection.Item> {

    /** The icons' scale types, one per item. */
    public List<ImageView.ScaleType> scaleTypes;

    /**
     * Must hold at least as many entries as items, in the same order; content reads it by the
     * item's index.
     */
    public void setScaleTypes(List<ImageView.ScaleType> scaleTypes) {
        this.scaleTypes = scaleTypes;
    }

    @Override
    int columns() {
        return 3;
    }

    @Override
    View content(Context context, int index) {
        // Called by MenuDialog for each index from 0 to items.size()−1.
        Item item = items.get(index);
        FrameLayout tile = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(item.icon);
        icon.setScaleType(scaleTypes.get(index));
        int pad = DpUtil.dp(4);
        // The 4 dp inset keeps the icon clear of the tile's selection background.
        icon.setPadding(pad, pad, pad, pad);
        tile.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The play icon is drawn over the picture, centred, at a fixed 24 dp.
        if (item.playable) {
            ImageView play = new ImageView(context);
            play.setImageResource(item.playIcon);
            tile.addView(play, new FrameLayout.LayoutParams(DpUtil.dp(24), DpUtil.dp(24), Gravity.CENTER));
        }
        return tile;
    }

    public static class Item extends MenuDialog.Entry {
        /**
         * Drawable resource id of the tile's picture.
         */
        public int icon;
        /**
         * True for backgrounds that move; only these get the play overlay.
         */
        public boolean playable;
        /**
         * Drawable resource id drawn over the picture when playable.
         */
        public int playIcon;
    }
}
