/*
 * Reads and writes two preference flags for the promotion entry of the settings. Both default to
 * true when unset, so a fresh install shows the entry with its badge until setNewBadge(false) is
 * called.
 */
package app.promo;

import app.guess.PrefsStore;

/** The "more games" entry of the settings: shown while enabled, with a badge while new. */
public class PromoConfig {
    public static boolean isEnabled() {
        return PrefsStore.getInstance().getBoolean("KEY_PROMO_ENABLED", true);
    }

    public static boolean isNewBadge() {
        return PrefsStore.getInstance().getBoolean("KEY_PROMO_NEW_BADGE", true);
    }

    public static void setNewBadge(boolean isNew) {
        PrefsStore.getInstance().putBoolean("KEY_PROMO_NEW_BADGE", isNew);
    }
}
