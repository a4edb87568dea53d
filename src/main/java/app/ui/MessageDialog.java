/*
 * Builds a framed dialog whose title sits over a scrolling list of pictures and texts. No button
 * is added here; setPositiveButton adds one to the row under the list.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A title (none when null) over items of text and picture, and a positive button.
 */
public class MessageDialog extends BaseDialog {

    /** A text (none when null) under a picture (none when 0). */
    public static class Item {
        /**
         * Null means the item has no text line.
         */
        public final String text;
        public final int drawableRes;

        public Item(String text, int drawableRes) {
            this.text = text;
            this.drawableRes = drawableRes;
        }
    }

    public MessageDialog(Context context, String title, List<Item> items) {
        super(context);
        createFrame(title);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Within each item the picture comes first and the text under it. An item with neither
        // adds nothing.
        for (Item item : items) {
            if (item.drawableRes != 0) {
                ImageView picture = new ImageView(context);
                picture.setImageResource(item.drawableRes);
                // adjustViewBounds keeps the picture's aspect ratio when its view is resized.
                picture.setAdjustViewBounds(true);
                list.addView(picture);
            }
            if (item.text != null) {
                list.addView(text(context, item.text, 16));
            }
        }
        // Wrapping the list in a scroll view keeps long messages scrollable inside the dialog.
        addScrolling(list);
    }
}
