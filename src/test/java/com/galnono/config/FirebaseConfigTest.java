/*
 * Tests FirebaseConfig's defaults, listeners and fetch throttle. listen adds a ConfigEntry
 * straight into a config's listener list, so every fetch outcome is logged as
 * "key=value/succeeded". The first test takes the instance the game uses from RemoteConfig's
 * static field and starts the game, which fetches once. The second builds its own config and walks
 * the throttle window around the stored last-fetch time in AdConfigStore. Because the fetch
 * callbacks are posted to the main looper, each fetch is followed by idling it.
 */
package com.galnono.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adconfig.ConfigEntry;
import adsupport.AdConfigStore;

@RunWith(RobolectricTestRunner.class)
public class FirebaseConfigTest {

    /** Listens to key (type 1, long) on config; each call is logged as "key=value/succeeded". */
    private static List<String> listen(FirebaseConfig config, String key) {
        // A single list is captured by the callback and returned, so the caller sees every later
        // notification in order.
        final List<String> told = new ArrayList<>();
        ConfigEntry entry = new ConfigEntry();
        entry.key = key;
        entry.type = 1;
        entry.callback = (k, type, value, succeeded) -> told.add(k + "=" + value + "/" + succeeded);
        config.listeners.add(entry);
        return told;
    }

    /** Job 18: the game reads the defaults at start; its start fetch (failing offline) tells listeners and the ad settings. */
    @Test
    public void defaultsReadAtStartAndListenersTold() throws Exception {
        // Reflection reaches the private static "config" field of remote.RemoteConfig; the
        // listener has to be in place before start, because the start fetch notifies it only once.
        Field registered = remote.RemoteConfig.class.getDeclaredField("config");
        registered.setAccessible(true);
        List<String> told = listen((FirebaseConfig) registered.get(null), "guess_heart_num_limit");
        // Non-default values are set first, so the asserts below can only pass if start replaced
        // them with the defaults.
        GameActivity.heartLimit = 5;
        AdConfigStore.getInstance().setAdBanTimeMs(0);
        AdConfigStore.getInstance().setPauseLimitMs(0);
        GameTestSupport.returningPlayer();
        GameTestSupport.start();

        // Start reads the defaults: heart limit 10 and startup delay 1000 ms.
        assertEquals(10, GameActivity.heartLimit);
        assertEquals(1000, GameActivity.startupDelay);
        // The start fetch fails (false) and still tells the listener the default value, 10.
        assertEquals("[guess_heart_num_limit=10/false]", told.toString());
        // The ad settings get their defaults too: 2 h = 7200000 ms ban, 30 min = 1800000 ms pause
        // limit; the failed fetch stores no time (0).
        assertEquals(2 * 3600 * 1000, AdConfigStore.getInstance().adBanTimeMs);
        assertEquals(30 * 60 * 1000L, AdConfigStore.getInstance().pauseLimitMs);
        assertEquals(0, AdConfigStore.getInstance().getLastFetchTime());
    }

    /** Rule: a failed fetch stores no time (so it is retried); within 5 h of a stored time a fetch is skipped. */
    @Test
    public void fetchThrottle() {
        FirebaseConfig config = new FirebaseConfig(RuntimeEnvironment.getApplication(), false);
        List<String> told = listen(config, "guess_startup_time");
        AdConfigStore store = AdConfigStore.getInstance();
        long hour = 3600 * 1000L;

        // Neither failed fetch stores a time, so the second one is not throttled: both report the
        // default 1000 with false.
        config.fetch();
        config.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[guess_startup_time=1000/false, guess_startup_time=1000/false]", told.toString());
        assertEquals(0, store.getLastFetchTime());

        // A stored time 4 h ago is inside the 5 h window, so this fetch is skipped and the
        // listener is not called (size stays 2).
        store.setLastFetchTime(System.currentTimeMillis() - 4 * hour);
        config.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, told.size());

        // A stored time 6 h ago is outside the window; the stubbed FirebaseRemoteConfig reports a
        // successful fetch, so this call goes through.
        store.setLastFetchTime(System.currentTimeMillis() - 6 * hour);
        config.remoteConfig = new FirebaseRemoteConfig() {
            @Override
            public Task<Void> fetch(long minimumIntervalSeconds) {
                return new Task<Void>() {
                    @Override
                    public boolean isSuccessful() {
                        return true;
                    }
                };
            }
        };
        long before = System.currentTimeMillis();
        config.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        // The successful fetch tells the listener 0 with true and stores a time at or after the
        // call.
        assertEquals("guess_startup_time=0/true", told.get(2));
        assertTrue(store.getLastFetchTime() >= before);
        // The time just stored puts the next fetch inside the window, so it is skipped and the
        // list stays at 3.
        config.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, told.size());
    }
}
