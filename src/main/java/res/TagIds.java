/*
 * Re-exports two id resources, under their R names, for use as View tag keys.
 */
package res;

import com.galnono.android.game.guess.R;

/** Id resources used as View tag keys. */
public final class TagIds {
    public static final int guess_id_height = R.id.guess_id_height;
    public static final int guess_id_width = R.id.guess_id_width;
}
