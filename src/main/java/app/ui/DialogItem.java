/*
 * Declares the base of ListDialog rows. A subclass builds its view in createView, and ListDialog
 * spaces each row using topMargin.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import util.DpUtil;

/**
 * One row of a {@link ListDialog}.
 */
public abstract class DialogItem {
    /**
     * Defaults to an 8 dp gap above the row. ListDialog reads it only while it is being built, so
     * changes made after that are ignored.
     */
    public int topMargin = DpUtil.dp(8);

    public DialogItem setTopMargin(int px) {
        topMargin = px;
        return this;
    }

    /** Builds the row's view; the ListDialog calls it once, when it is built. */
    protected abstract View createView(Context context);
}
