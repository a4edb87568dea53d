/*
 * Re-exports an array resource id so code can use it without the app's R class.
 */
package res;

import com.galnono.android.game.guess.R;

/** Array resource ids. */
public final class ArrayRes {
    public static final int guess_week = R.array.guess_week;
}
