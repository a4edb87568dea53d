/*
 * Re-exports the attribute array for reading the text view's custom attributes, and the index of
 * its shadow flag within that array.
 */
package res;

import com.galnono.android.game.guess.R;

/** Styleable attribute arrays and their indices. */
public final class StyleableRes {
    public static final int[] BaseTextView = R.styleable.BaseTextView;
    public static final int BaseTextView_force_show_shadow = R.styleable.BaseTextView_force_show_shadow;
}
