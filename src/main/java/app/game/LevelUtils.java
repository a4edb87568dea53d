/*
 * Maps a difficulty level to its localized name and board size, and holds one sound player that is
 * built from the application context when the class is first loaded.
 */
package app.game;

import com.galnono.android.game.guess.App;

import app.sound.SoundPlayer;

import util.ResUtil;

import res.StringIds;

public class LevelUtils {

    public static final SoundPlayer soundPlayer = new SoundPlayer(App.appContext);

    public static final String intToString(final int i) {
        return "" + i;
    }

    /**
     * Only levels 1 to 5 have names; any other value, such as 0 or 6, gets an empty string.
     */
    public static final String levelName(final int level) {
        switch (level) {
            case 1:
                return ResUtil.getString(StringIds.lib_level_beginner);
            case 2:
                return ResUtil.getString(StringIds.lib_level_easy);
            case 3:
                return ResUtil.getString(StringIds.lib_level_normal);
            case 4:
                return ResUtil.getString(StringIds.lib_level_hard);
            case 5:
                return ResUtil.getString(StringIds.lib_level_expert);
        }
        return "";
    }

    /**
     * Level 1 gives 7, level 2 gives 9 and level 3 gives 11; every other value, including 4, 5, 0
     * or a negative, falls through to 13.
     */
    public static int boardSize(int level) {
        if(level == 1) {
            return 7;
        } else if (level == 2) {
            return 9;
        } else if (level == 3) {
            return 11;
        }
        return 13;
    }
}
