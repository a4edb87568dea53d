/*
 * Re-exports dimension resource ids under their R names. The sizes themselves are in the resource
 * files, so a name holds only while its value matches.
 */
package res;

import com.galnono.android.game.guess.R;

/** Dimension resource ids. */
public final class DimenRes {
    public static final int dp6 = R.dimen.dp6;
    public static final int dp8 = R.dimen.dp8;
    public static final int dp10 = R.dimen.dp10;
    public static final int dp16 = R.dimen.dp16;
    public static final int dp18 = R.dimen.dp18;
    public static final int dp32 = R.dimen.dp32;
    public static final int dp48 = R.dimen.dp48;
    public static final int dp60 = R.dimen.dp60;
    public static final int dp72 = R.dimen.dp72;
}
