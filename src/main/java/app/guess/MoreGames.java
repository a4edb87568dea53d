package app.guess;

import android.app.Activity;

import core.GameLauncher;

public class MoreGames {
    /** Opens the maker's store listing. */
    public static void open(Activity activity) {
        GameLauncher.openGameList(activity);
    }
}
