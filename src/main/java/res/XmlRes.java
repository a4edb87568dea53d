/*
 * Gives the remote-config defaults XML resource id a name in this package.
 */
package res;

import com.galnono.android.game.guess.R;

/** XML resource ids. */
public final class XmlRes {
    public static final int guess_remote_config_defaults = R.xml.remote_config_defaults;
}
