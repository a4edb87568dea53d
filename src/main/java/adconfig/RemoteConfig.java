/*
 * Declares a remote key-value config. Defaults come from a map or an XML resource, fetch refreshes
 * the values, and typed getters read them by key.
 */
package adconfig;

import java.util.Map;

/** A remote config: values by key, with defaults, refreshed by fetch. */
public interface RemoteConfig {

    Long getLong(String key);

    void fetch();

    void setDefaults(Map<String, Object> defaults);

    void setDefaults(int defaultsXmlRes);

    double getDouble(String key);

    boolean getBoolean(String key);

    String getString(String key);
}
