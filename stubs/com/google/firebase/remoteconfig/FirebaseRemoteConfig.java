/* Stand-in for Firebase Remote Config. There is no server: values come from the defaults given
 * (an XML resource of defaultsMap/entry/key/value, or a Map), a missing key reads as the type's
 * zero value, and a fetch fails.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Settings are ignored here; Firebase applies them.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void setDefaultsAsync(int xmlRes) {
        Map<String, Object> defaults = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.context.getResources().getXml(xmlRes)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    defaults.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDefaultsAsync(defaults);
    }

    /** No server to reach: the task fails. */
    public Task<Void> fetch(long minimumIntervalSeconds) {
        return new Task<>();
    }

    /** Nothing was fetched, so the active values stay as they are. */
    public void activate() {
    }

    public String getString(String key) {
        return values.containsKey(key) ? values.get(key) : "";
    }

    public long getLong(String key) {
        // A non-number throws here; Firebase logs it and returns 0.
        return values.containsKey(key) ? Long.parseLong(values.get(key).trim()) : 0L;
    }

    public double getDouble(String key) {
        return values.containsKey(key) ? Double.parseDouble(values.get(key).trim()) : 0.0;
    }

    public boolean getBoolean(String key) {
        // Only "true" (in any case) reads as true here; Firebase also accepts 1, t, yes, y and on.
        return Boolean.parseBoolean(getString(key).trim());
    }
}
