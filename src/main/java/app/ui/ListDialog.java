/*
 * Builds a framed dialog with a close icon and a scrolling vertical list of DialogItem rows,
 * followed by an empty frame that callers fill. Rows are built once, in the order given, during
 * construction.
 */
package app.ui;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A dialog listing DialogItems, with an ad slot frame under the list.
 */
public class ListDialog extends BaseDialog {
    private final FrameLayout contentView;

    /** The items' views are built here, so they exist once the constructor returns. */
    public ListDialog(Activity activity, List<DialogItem> items) {
        super(activity);
        createFrame(null);
        // The close icon must come after createFrame, because it attaches to the root frame that
        // createFrame makes.
        addCloseIcon();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (DialogItem item : items) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH, WRAP);
            lp.topMargin = item.topMargin;
            // Each item's topMargin is read at this moment. createView runs exactly once per item
            // here, which is when views such as TextItem's get created.
            list.addView(item.createView(activity), lp);
        }
        addScrolling(list);
        contentView = new FrameLayout(activity);
        // Added after the scroll view, so the frame sits under the list and above the button row.
        addContent(contentView, MATCH);
    }

    /** The frame that holds the dialog's ad. */
    public FrameLayout getContentView() {
        return contentView;
    }
}
