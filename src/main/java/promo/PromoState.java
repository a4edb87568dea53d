/*
 * Two independent preference flags. "Seen" hides the icon; while the promotion is on, the icon
 * shows until marked seen, and setGameIconSeen can clear the flag again. "Shown" removes the dot.
 * Whether the promotion is on, and the settings badge, come from PromoConfig.
 */
package promo;

import app.guess.PrefsStore;
import app.promo.PromoConfig;

/**
 * State of the toolbar "more games" icon, kept in preferences. The icon shows while the promotion
 * is on and the icon is not marked seen; its dot shows until the game list has been opened once.
 */
public class PromoState {
    public static boolean shouldShowGameIcon() {
        // The promotion switch is checked first; while it is off, the icon never shows.
        return PromoConfig.isEnabled() && !PrefsStore.getInstance().getBoolean("KEY_GAME_ICON_SEEN", false);
    }

    public static boolean hasDot() {
        return !PrefsStore.getInstance().getBoolean("KEY_GAME_ICON_SHOWN", false);
    }

    public static void setGameIconSeen(boolean seen) {
        PrefsStore.getInstance().putBoolean("KEY_GAME_ICON_SEEN", seen);
    }

    public static void markGameIconShown() {
        PrefsStore.getInstance().putBoolean("KEY_GAME_ICON_SHOWN", true);
    }

    /** The settings entry is new while its badge is. */
    public static boolean isSettingsNew() {
        return PromoConfig.isNewBadge();
    }
}
