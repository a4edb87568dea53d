/*
 * Builds a start-aligned 14 sp text row for a ListDialog, optionally coloured. It keeps the
 * created view so callers can change the text afterwards.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A line of text in the list. Its view exists once the ListDialog has been built.
 */
public class TextItem extends DialogItem {
    private final String text;
    /**
     * Null keeps the theme text colour.
     */
    private Integer color;
    /**
     * Null until createView runs, so getTextView returns null before the ListDialog is
     * constructed.
     */
    private TextView textView;

    public TextItem(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected View createView(Context context) {
        textView = BaseDialog.text(context, text, 14);
        textView.setGravity(Gravity.START);
        // A colour set after the view exists is not applied, because it is read only here.
        if (color != null) {
            textView.setTextColor(color);
        }
        return textView;
    }
}
