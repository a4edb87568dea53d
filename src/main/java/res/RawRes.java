/*
 * Re-exports the sound resource ids so code can name them without importing the app's R class.
 */
package res;

import com.galnono.android.game.guess.R;

/** Raw (sound) resource ids. */
public final class RawRes {
    public static final int guess_add = R.raw.guess_add;
    public static final int guess_king = R.raw.guess_king;
    public static final int guess_right = R.raw.guess_right;
    public static final int guess_wrong = R.raw.guess_wrong;
}
