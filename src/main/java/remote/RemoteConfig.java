/*
 * A process-wide facade over an adconfig.RemoteConfig. register must be called before any get or
 * fetch, because every call goes to the registered config.
 */
package remote;

/** The app's remote config, reading through the config registered at start (FirebaseConfig). */
public class RemoteConfig {

    private static final RemoteConfig instance = new RemoteConfig();
    private static adconfig.RemoteConfig config;

    public static void register(adconfig.RemoteConfig remoteConfig) {
        config = remoteConfig;
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    public long getLong(String key) {
        return config.getLong(key);
    }

    public int getInt(String key) {
        // This is a narrowing cast: values outside the int range keep only their low 32 bits.
        return (int) getLong(key);
    }

    public void fetch() {
        config.fetch();
    }
}
