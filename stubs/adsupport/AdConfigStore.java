/* Stand-in for the ad module's settings store: keeps the settings the remote config hands it; the
 * last fetch time is kept in preferences.
 */
package adsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnono.android.game.guess.App;

/**
 * Ad settings handed over by the remote config sit only in memory, in the fields of the static
 * instance, so only the fetch time outlives the process; until first stored, that time reads 0.
 */
public class AdConfigStore {

    private static final AdConfigStore instance = new AdConfigStore();
    public int nativeAdTimeoutSec;
    public int invalidClickTimeMs;
    public int invalidClickImpressionMs;
    public int adBanTimeMs;
    public int invalidClickThreshold;
    public int onceClickThreshold;
    public int dailyClickMax;
    public String clickMonitor;
    public long pauseLimitMs;
    public boolean toastEnabled;

    public static AdConfigStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.appContext.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public long getLastFetchTime() {
        return prefs().getLong("last_fetch_time", 0L);
    }

    public void setLastFetchTime(long time) {
        prefs().edit().putLong("last_fetch_time", time).apply();
    }

    public void setNativeAdTimeoutSec(int value) {
        nativeAdTimeoutSec = value;
    }

    public void setInvalidClickTimeMs(int value) {
        invalidClickTimeMs = value;
    }

    public void setInvalidClickImpressionMs(int value) {
        invalidClickImpressionMs = value;
    }

    public void setAdBanTimeMs(int value) {
        adBanTimeMs = value;
    }

    public void setInvalidClickThreshold(int value) {
        invalidClickThreshold = value;
    }

    public void setOnceClickThreshold(int value) {
        onceClickThreshold = value;
    }

    public void setDailyClickMax(int value) {
        dailyClickMax = value;
    }

    public void setClickMonitor(String value) {
        clickMonitor = value;
    }

    public void setPauseLimitMs(long value) {
        pauseLimitMs = value;
    }

    public void setToastEnabled(boolean value) {
        toastEnabled = value;
    }
}
