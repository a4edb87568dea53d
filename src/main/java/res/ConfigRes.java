/*
 * Points to the XML resource that holds the default values for the remote-config keys.
 */
package res;

import com.galnono.android.game.guess.R;

/** The remote-config defaults (the same file as {@link XmlRes#guess_remote_config_defaults}). */
public final class ConfigRes {
    public static final int remote_config_defaults = R.xml.remote_config_defaults;
}
