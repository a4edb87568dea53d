/*
 * Re-exports the text view style id from the app's R class.
 */
package res;

import com.galnono.android.game.guess.R;

/** Style resource ids. */
public final class StyleRes {
    public static final int BaseTextView = R.style.BaseTextView;
}
