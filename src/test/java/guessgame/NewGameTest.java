/*
 * Covers the New game button. On a running round it first asks for confirmation: Cancel keeps the
 * round, and Confirm ends it as a loss with the end dialog. On a finished round it builds a new
 * GameController at the saved level and takes a heart. When no hearts are left it opens the heart
 * dialog instead and keeps the finished board. Comparing gameBoard references tells whether a new
 * round was started.
 */
package guessgame;

import static com.galnono.android.game.guess.GameTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import app.guess.dialog.GameEndDialog;
import lib.HeartDialog;
import lib.HeartManager;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    /** Job 7: new game asks before ending a running round; on a finished game it starts the next one for a heart. */
    @Test
    public void confirmEndsRoundAndNextGameCostsAHeart() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(3);
        GameActivity activity = GameTestSupport.start().get();
        View screen = activity.getWindow().getDecorView();
        // The first board is kept, so the later check can tell whether a new controller replaced
        // it.
        GameController first = activity.gameBoard;

        // While the round runs, New game asks first, and Cancel leaves the round unfinished.
        screen.findViewById(IdRes.v_new).performClick();
        GameTestSupport.tap(GameTestSupport.dialog(), "Cancel");
        assertNull(GameTestSupport.dialog());
        assertFalse(first.isGameFinished());

        screen.findViewById(IdRes.v_new).performClick();
        Dialog confirm = GameTestSupport.dialog();
        assertNotNull(GameTestSupport.findText(confirm.getWindow().getDecorView(), "End this game?"));
        // Confirming ends the round as a loss, counted at the saved difficulty 3.
        GameTestSupport.tap(confirm, "Confirm");
        Dialog end = GameTestSupport.dialog();
        assertTrue(end instanceof GameEndDialog);
        assertEquals("Lost", text(end.getWindow().getDecorView(), IdRes.tv_title));
        assertTrue(first.isGameFinished());
        assertEquals(1, PrefsStore.getInstance().getLoseTimes(0, 3));
        // Back closes the end dialog; the finished board stays in place.
        end.onBackPressed();
        GameTestSupport.idle(1000);

        // On a finished round New game starts at once, with no dialog: a new controller, not
        // finished, with one heart spent (9 left) and level 3 shown as "Normal".
        screen.findViewById(IdRes.v_new).performClick();
        GameTestSupport.idle(1000);
        assertNull(GameTestSupport.dialog());
        assertNotSame(first, activity.gameBoard);
        assertFalse(activity.gameBoard.isGameFinished());
        assertEquals(9L, HeartManager.getInstance().getHearts());
        assertEquals("9", text(screen, IdRes.tv_heart_num));
        assertEquals("Normal", text(screen, IdRes.tv_difficulty));
    }

    /** Job 7: with no heart left, new game from the end dialog opens the heart dialog and keeps the board. */
    @Test
    public void noHeartOpensHeartDialog() throws Exception {
        GameTestSupport.returningPlayer();
        GameActivity activity = GameTestSupport.start().get();
        // Hearts are set to 0 after start, so the activity's startup values don't replace them.
        HeartManager.getInstance().setHearts(0);
        GameController board = activity.gameBoard;
        activity.findViewById(IdRes.v_new).performClick();
        GameTestSupport.tap(GameTestSupport.dialog(), "Confirm");

        // "New game" in the end dialog needs a heart; with none, the heart dialog opens showing
        // "0/10".
        GameTestSupport.tap(GameTestSupport.dialog(), "New game");
        Dialog hearts = GameTestSupport.dialog();
        assertTrue(hearts instanceof HeartDialog);
        assertNotNull(GameTestSupport.findText(hearts.getWindow().getDecorView(), "0/10"));
        // The finished board stays as gameBoard, and no heart is taken.
        assertSame(board, activity.gameBoard);
        assertTrue(board.isGameFinished());
        assertEquals(0L, HeartManager.getInstance().getHearts());
    }
}
