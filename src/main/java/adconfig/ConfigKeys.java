/*
 * Gives the name of the remote config key that holds the ad settings.
 */
package adconfig;

/** Names of the remote config keys of the ad settings. */
public class ConfigKeys {

    public static String getSettingsKey() {
        return "Ad_Config";
    }
}
