/*
 * Collects the layout ids the code inflates: the main activity, the game fragment, the dialogs,
 * the guide view, the next holder and the week layout. Code outside the R package can then reach
 * them with a single import.
 */
package res;

import com.galnono.android.game.guess.R;

/** Layouts that the code inflates. */
public final class LayoutRes {
    public static final int guess_activity_main = R.layout.guess_activity_main;
    public static final int guess_detail_dialog = R.layout.guess_detail_dialog;
    public static final int guess_dialog_daily_challenge = R.layout.guess_dialog_daily_challenge;
    public static final int guess_dialog_game_end = R.layout.guess_dialog_game_end;
    public static final int guess_fragment_game = R.layout.guess_fragment_game;
    public static final int guess_guide_view = R.layout.guess_guide_view;
    public static final int guess_view_next_holder = R.layout.guess_view_next_holder;
    public static final int guess_week_layout = R.layout.guess_week_layout;
}
