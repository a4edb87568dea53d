package config;

/** The app's remote config under another name. */
public class ConfigManager extends remote.RemoteConfig {
}
