/*
 * Keeps the heart count, the countdown and its timestamp in one lazily created singleton. The
 * values load from PrefsStore on first use and are written back by save. getRemainingMillis(true)
 * is what brings time up to date: it charges the time since stamp against the countdown, turns
 * each used-up INTERVAL into a heart, and restamps. setRemainingMillis also resets the stamp, so
 * the next sync counts only from that moment.
 */
package lib;

import android.app.Activity;

import com.galnono.android.game.guess.activity.GameActivity;

import app.guess.PrefsStore;

import toast.RewardToast;

/**
 * Hearts (lives) and the countdown to the next one, kept in preferences. Below the limit
 * (GameActivity.heartLimit, from remote config) a heart comes back every INTERVAL; a first start
 * begins with a full set.
 */
public class HeartManager {
    /** Time for one heart, as GameActivity.updateHeartTimer counts it down. */
    public static final long INTERVAL = 10 * 60 * 1000L;
    private static HeartManager instance;

    private long hearts;
    private long remaining;
    /** When remaining was last set. */
    private long stamp;

    public static HeartManager getInstance() {
        if (instance == null) {
            instance = new HeartManager();
        }
        return instance;
    }

    private HeartManager() {
        PrefsStore p = PrefsStore.getInstance();
        // The defaults apply on first start: a full set of hearts and a full interval, stamped
        // with the current time.
        hearts = p.getLong("KEY_HEARTS", GameActivity.heartLimit);
        remaining = p.getLong("KEY_HEART_REMAINING", INTERVAL);
        stamp = p.getLong("KEY_HEART_STAMP", System.currentTimeMillis());
    }

    public long getHearts() {
        return hearts;
    }

    public void setHearts(long hearts) {
        this.hearts = hearts;
        save();
    }

    /**
     * With sync, the time since the countdown was last set (e.g. while the app was away) is
     * counted first: each full INTERVAL adds a heart, up to the limit. Without, the running value.
     */
    public long getRemainingMillis(boolean sync) {
        if (sync) {
            long now = System.currentTimeMillis();
            if (hearts < GameActivity.heartLimit) {
                // If the clock was set back, now - stamp is negative; max stops that from adding
                // time to the countdown.
                remaining -= Math.max(0L, now - stamp);
                // Example: limit 5, hearts 3, remaining 2 min, away 25 min. Remaining becomes −23
                // min. The loop gives hearts 4 at −13, then hearts 5 at −3, and stops at the
                // limit. The reset below then sets remaining to INTERVAL.
                while (remaining <= 0 && hearts < GameActivity.heartLimit) {
                    hearts++;
                    remaining += INTERVAL;
                }
            }
            if (hearts >= GameActivity.heartLimit) {
                // At or above the limit the countdown is held at a full INTERVAL, so it starts
                // whole once a heart is spent.
                remaining = INTERVAL;
            }
            // Restamping means the same stretch of time is never charged twice.
            stamp = now;
            save();
        }
        return remaining;
    }

    public void setRemainingMillis(long millis, boolean save) {
        remaining = millis;
        stamp = System.currentTimeMillis();
        // With save false, the new values stay in memory only until the next save.
        if (save) {
            save();
        }
    }

    /** Adds amount hearts and shows the reward. */
    public void grantReward(Activity activity, String reason, int amount) {
        setHearts(hearts + amount);
        new RewardToast(activity, reason, amount).show();
        // Only a GameActivity gets its heart display refreshed; any other activity just shows the
        // toast.
        if (activity instanceof GameActivity) {
            ((GameActivity) activity).updateHeartCount();
        }
    }

    public void save() {
        // All three values are written together, so hearts, remaining and stamp always reload as
        // one consistent set.
        PrefsStore.getInstance().prefs.edit().putLong("KEY_HEARTS", hearts)
                .putLong("KEY_HEART_REMAINING", remaining).putLong("KEY_HEART_STAMP", stamp).apply();
    }
}
