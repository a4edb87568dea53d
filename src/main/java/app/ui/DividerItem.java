/*
 * Builds a divider row from a drawable. The plain View's wrapped height follows the background
 * drawable's minimum height, and ListDialog stretches it to full width.
 */
package app.ui;

import android.content.Context;
import android.view.View;

/**
 * A line across the list, drawn with a drawable at its own height.
 */
public class DividerItem extends DialogItem {
    private final int drawableRes;

    public DividerItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    protected View createView(Context context) {
        View line = new View(context);
        line.setBackgroundResource(drawableRes);
        return line;
    }
}
