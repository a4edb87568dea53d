/*
 * Checks the level picker that the end-of-round dialog opens. Each test starts a returning player
 * on saved level 1, ends the round through new game and Confirm, opens the picker from the end
 * dialog and taps a level. It then checks what PrefsStore kept: the saved difficulty and the
 * KEY_SAVED_IN_RANDOM flag. It also checks that a new GameController replaced the board, the level
 * name on screen, and the palette size summed over the two next-holder views. The random test then
 * ends a second round and picks a fixed level again, so it checks the way back out of random too.
 */
package app.guess.dialog;

import static com.galnono.android.game.guess.GameTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.view.NextHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.guess.PrefsStore;
import guessgame.GameController;
import lib.HeartManager;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class DifficultyPickerTest {

    /** Job 8: a level picked from the end dialog is saved and the next game is played on it. */
    @Test
    public void pickedLevelIsSavedAndPlayed() throws Exception {
        // The end dialog is captured now because opening the picker makes the picker the latest
        // dialog, and the end dialog must still be checked afterwards.
        GameActivity activity = startAndEndRound();
        // Kept only to prove by identity, at the assertNotSame below, that a fresh game was built
        // rather than the old board reused.
        GameController ended = activity.gameBoard;
        Dialog end = GameTestSupport.dialog();
        end.findViewById(IdRes.v_difficulty).performClick();
        // The picker labels carry the palette size, so "Expert(13**)" must match exactly; it has
        // no trailing star, so findText does not treat it as a prefix.
        GameTestSupport.tap(GameTestSupport.dialog(), "Expert(13**)");
        GameTestSupport.idle(1000);

        assertFalse(end.isShowing());
        // Expert is stored as 5, replacing the 1 saved by startAndEndRound.
        assertEquals(5, PrefsStore.getInstance().getSavedDifficulty());
        assertFalse(PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", true));
        assertNotSame(ended, activity.gameBoard);
        assertEquals("Expert", text(activity.getWindow().getDecorView(), IdRes.tv_difficulty));
        // 13 states across both holders, matching the 13 in the picker label.
        assertEquals(13, paletteSize(activity));
        // Nine hearts is one fewer than the ten a fresh start shows in StartTest.
        assertEquals(9L, HeartManager.getInstance().getHearts());
    }

    /** Job 8: random is saved as a flag beside the kept level; its games and end dialog show random. */
    @Test
    public void randomIsSavedAndPlayed() throws Exception {
        GameActivity activity = startAndEndRound();
        GameTestSupport.dialog().findViewById(IdRes.v_difficulty).performClick();
        GameTestSupport.tap(GameTestSupport.dialog(), "Random");
        GameTestSupport.idle(1000);

        assertTrue(PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", false));
        // Random keeps the level saved before it (1 here) untouched and only sets the flag beside
        // it.
        assertEquals(1, PrefsStore.getInstance().getSavedDifficulty());
        assertEquals("Random", text(activity.getWindow().getDecorView(), IdRes.tv_difficulty));
        // A random game draws its palette size from these four sizes, the same sizes as the fixed
        // levels.
        assertTrue(Arrays.asList(7, 9, 11, 13).contains(paletteSize(activity)));

        // Ends this random game so that the end dialog can be checked under random.
        activity.findViewById(IdRes.v_new).performClick();
        GameTestSupport.tap(GameTestSupport.dialog(), "Confirm");
        View end = GameTestSupport.dialog().getWindow().getDecorView();
        // Under random the end dialog leaves the level name empty and shows the random icon
        // instead.
        assertEquals("", text(end, IdRes.tv_difficulty));
        assertEquals(View.VISIBLE, end.findViewById(IdRes.iv_toolbar_random).getVisibility());

        // The level kept under random, picked next, turns random off and is played.
        end.findViewById(IdRes.v_difficulty).performClick();
        // Beginner is stored as level 1, the same value random kept. Picking it must still clear
        // the flag rather than be skipped as unchanged.
        GameTestSupport.tap(GameTestSupport.dialog(), "Beginner(7)");
        GameTestSupport.idle(1000);
        assertFalse(PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", true));
        assertEquals("Beginner", text(activity.getWindow().getDecorView(), IdRes.tv_difficulty));
        assertEquals(7, paletteSize(activity));
    }

    private static GameActivity startAndEndRound() throws Exception {
        GameTestSupport.returningPlayer();
        // Saved before start so that the first board is built at level 1; the random test relies
        // on this value staying as the kept level.
        PrefsStore.getInstance().setSavedDifficulty(1);
        GameActivity activity = GameTestSupport.start().get();
        // New game followed by Confirm ends the running round, leaving the end dialog that holds
        // the v_difficulty button showing.
        activity.findViewById(IdRes.v_new).performClick();
        GameTestSupport.tap(GameTestSupport.dialog(), "Confirm");
        return activity;
    }

    /**
     * The palette is split over two holders, so its size is the sum of both; for example, Expert's
     * 13 states are spread across next_holder11 and next_holder12.
     */
    private static int paletteSize(GameActivity activity) {
        return ((NextHolderView) activity.findViewById(IdRes.next_holder11)).getStates().length
                + ((NextHolderView) activity.findViewById(IdRes.next_holder12)).getStates().length;
    }

}
