/*
 * Maps style ids to sheets and prices. Ids start at 1, so each lookup subtracts 1 to index SHEETS
 * and COSTS. Prices come from these tables unless a preference flag marks the item as unlocked, in
 * which case they are 0. getAll and getAllIds return the same fresh list as getAllStyles.
 */
package res;

import com.galnono.android.game.guess.R;
import com.galnono.android.game.library.background.GameBackground;

import java.util.ArrayList;
import java.util.Arrays;

import app.guess.PrefsStore;

/**
 * The piece styles (sprite sheets of 10 square cells a row, 30 colours) and what unlocking a style
 * or a background costs in diamonds. Style 1 and the default background are free; an unlocked one
 * (GameMenuDialog stores KEY_UNLOCKED_PIECE / KEY_UNLOCKED_BG + id) costs nothing again.
 */
public final class PieceStyles {
    private static final int[] SHEETS = {R.drawable.guess_pieces_1, R.drawable.guess_pieces_2, R.drawable.guess_pieces_3};
    /**
     * COSTS lines up with SHEETS: style 1 costs 0, style 2 costs 30 and style 3 costs 50.
     */
    private static final int[] COSTS = {0, 30, 50};
    private static final int BACKGROUND_COST = 20;
    private static final int CUSTOM_BACKGROUND_COST = 50;

    /** Style ids, 1 to SHEETS.length. */
    public static ArrayList<Integer> getAllStyles() {
        return new ArrayList<>(Arrays.asList(1, 2, 3));
    }

    public static ArrayList<Integer> getAll() {
        return getAllStyles();
    }

    public static ArrayList<Integer> getAllIds() {
        return getAllStyles();
    }

    /** The sprite sheet of a style. */
    public static int getResId(int style) {
        // Style 0, or any style above 3, falls outside the array and throws.
        return SHEETS[style - 1];
    }

    public static int getCost(int style) {
        // For example, style 2 costs 30 until KEY_UNLOCKED_PIECE2 is set, and 0 after that.
        return PrefsStore.getInstance().getBoolean("KEY_UNLOCKED_PIECE" + style, false) ? 0 : COSTS[style - 1];
    }

    /** 99999 is the picture/video picked by the player. */
    public static int getBackgroundCost(int backgroundId) {
        // The default background is free without any preference lookup.
        if (backgroundId == GameBackground.defaultBackground
                || PrefsStore.getInstance().getBoolean("KEY_UNLOCKED_BG" + backgroundId, false)) {
            return 0;
        }
        // Any other locked id costs BACKGROUND_COST (20); the picked one costs
        // CUSTOM_BACKGROUND_COST (50).
        return backgroundId == 99999 ? CUSTOM_BACKGROUND_COST : BACKGROUND_COST;
    }
}
