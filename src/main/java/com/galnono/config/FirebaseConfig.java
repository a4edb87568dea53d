/*
 * Implements the app's RemoteConfig on top of Firebase Remote Config. The constructor starts
 * Firebase and loads the bundled defaults, and the getters read straight from the active values.
 * fetch is throttled by the last successful fetch time kept in AdConfigStore. When a fetch ends,
 * it activates the new values if the fetch succeeded, then notifies each registered ConfigEntry,
 * copies the ad settings into AdSettings and AdConfigStore, and reloads ads. Only on success does
 * it record the time and log an analytics event.
 */
package com.galnono.config;

import android.content.Context;

import com.galnono.AdUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adconfig.ConfigEntry;
import adconfig.ConfigKeys;
import adconfig.RemoteConfig;

import admodule.AdSettings;

import lib.AdManager;

import adsupport.AdConfigStore;
import adsupport.Logger;

import analytics.Analytics;

import res.ConfigRes;

public class FirebaseConfig implements RemoteConfig {

    public static final byte[] lock = new byte[0];
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Static, so each new instance replaces the context and debug flag for the whole process.
     */
    public static Context appContext;
    /**
     * Read when each fetch completes. Entries with a null callback are skipped.
     */
    public List<ConfigEntry> listeners = new ArrayList<>();
    public static boolean debugMode;

    public FirebaseConfig(Context context, Boolean debug) {
        appContext = context;
        debugMode = debug;

        FirebaseApp.initializeApp(appContext);
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        Logger.debug("FirebaseConfig", "FirebaseProxy enable");

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // These bundled defaults are what the getters return until a fetched set is activated.
        remoteConfig.setDefaultsAsync(ConfigRes.remote_config_defaults);
    }


    /**
     * The primitive long from Firebase is boxed into a Long.
     */
    @Override
    public Long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    @Override
    public void fetch() {
        // In release the gap is 18,000,000 ms, so if the last success was two hours ago (7,200,000
        // ms) nothing is fetched. Failures do not update the time, so the next call tries again.
        if (System.currentTimeMillis() - AdConfigStore.getInstance().getLastFetchTime() < getFetchInterval()) {
            Logger.debug("FirebaseConfig", "no need fetch the config");
            return;
        }
        Logger.info("FirebaseConfig", "to fetch the new remote config");
        // A zero cache expiration means the only throttle is the check above.
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean succeed = false;
                try {
                    if (task.isSuccessful()) {
                        remoteConfig.activate();
                        Logger.debug("FirebaseConfig", "fetch remote config succeed");
                        succeed = true;
                    }


                    // Callbacks run even when the fetch fails, with succeed false and the values
                    // that are active or default at that moment.
                    for (ConfigEntry listener : listeners) {
                        if (listener.callback != null) {
                            listener.callback.onConfigValue(listener.key, listener.type, readValue(listener.key, listener.type), succeed);
                        }
                    }

                    // The ad settings are applied on every completion, success or failure.
                    AdSettings.getInstance().setAdConfig(remoteConfig.getString(ConfigKeys.getSettingsKey()));
                    AdSettings.getInstance().setAdList(remoteConfig.getString("FV_Ad_List"));
                    AdConfigStore.getInstance().setNativeAdTimeoutSec((int)remoteConfig.getLong("Native_Ad_Timeout_Sec"));
                    AdConfigStore.getInstance().setInvalidClickTimeMs((int)remoteConfig.getLong("Ad_Invalid_Click_Time_MS"));
                    AdConfigStore.getInstance().setInvalidClickImpressionMs((int)remoteConfig.getLong("Ad_Invalid_Click_Impression_MS"));
                    // The cast applies before the multiplication, so the product is an int: 2
                    // hours gives 7,200,000, and values up to 596 hours fit.
                    AdConfigStore.getInstance().setAdBanTimeMs((int)remoteConfig.getLong("Ad_Ban_Time_Hour") * 3600 * 1000);
                    AdConfigStore.getInstance().setInvalidClickThreshold((int)remoteConfig.getLong("Ad_Invalid_Click_Threshold"));
                    AdConfigStore.getInstance().setOnceClickThreshold((int)remoteConfig.getLong("Ad_Once_Click_Threshold"));
                    AdConfigStore.getInstance().setDailyClickMax((int)remoteConfig.getLong("Ad_Daily_Click_Max"));
                    AdConfigStore.getInstance().setClickMonitor(remoteConfig.getString("Ad_Click_Monitor"));
                    // This arithmetic is done in long: 30 minutes gives 1,800,000 ms.
                    AdConfigStore.getInstance().setPauseLimitMs(remoteConfig.getLong("Ad_Pause_Limit_Minute")*60*1000);
                    AdConfigStore.getInstance().setToastEnabled(remoteConfig.getBoolean("Ad_Toast"));
                    // Runs after all the settings above are stored.
                    AdManager.reload();

                    if (succeed) {
                        AdConfigStore.getInstance().setLastFetchTime(System.currentTimeMillis());
                        Analytics.getInstance().logEvent("admodule_config_fetch", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void setDefaults(Map<String, Object> defaultsMap) {
        // The write is asynchronous. The 100 ms sleep blocks the caller briefly afterwards, and an
        // interrupt ends the pause early and is only printed.
        remoteConfig.setDefaultsAsync(defaultsMap);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDefaults(int defaultsRes) {
        // Same as the map version: an asynchronous write followed by a 100 ms blocking pause.
        remoteConfig.setDefaultsAsync(defaultsRes);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public double getDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    // One minute in debug or inner test builds, five hours otherwise.
    public final long getFetchInterval() {
        // That is 60,000 ms or 18,000,000 ms.
        return AdUtils.isDebugOrInnerTest() ? 60*1000 : 5*60*60*1000L;
    }

    // Type codes: 0 string, 1 long, 2 double, 3 boolean.
    public final Object readValue(String key, int type) {
        switch (type) {
            case 0:
                return remoteConfig.getString(key);
            case 1:
                return remoteConfig.getLong(key);
            case 2:
                return remoteConfig.getDouble(key);
            case 3:
                return remoteConfig.getBoolean(key);
        }
        // Any other type code gives null, which is passed to the listener as the value.
        return null;
    }

}
