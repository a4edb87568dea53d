/*
 * Supplies MenuDialog with piece-style tiles, one per row. Each tile is a padded horizontal strip
 * in which every image of the item gets an equal share of the width.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import piece.PieceImage;
import util.DpUtil;

/**
 * The piece styles: one tile per style, showing its pieces side by side.
 */
public class PieceSection extends MenuDialog.Section<PieceSection.Item> {

    /**
     * Not read by this class or MenuDialog.
     */
    public int id;

    public void setId(int id) {
        this.id = id;
    }

    /** An image shown beside the title. */
    public void setHeaderRes(int headerRes) {
        // A non-zero id makes MenuDialog place a 32 dp image before the title.
        this.headerRes = headerRes;
    }

    @Override
    int columns() {
        // One tile per row, so each style strip spans the full width.
        return 1;
    }

    @Override
    View content(Context context, int index) {
        LinearLayout row = new LinearLayout(context);
        int pad = DpUtil.dp(6);
        row.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 splits the strip evenly: four images each get a quarter.
        for (PieceImage image : items.get(index).images) {
            ImageView view = new ImageView(context);
            view.setImageDrawable(image);
            row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        return row;
    }

    public static class Item extends MenuDialog.Entry {
        /**
         * Each is set with setImageDrawable, so every entry is drawn as a Drawable.
         */
        public List<PieceImage> images;
    }
}
