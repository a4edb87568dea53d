/*
 * Exercises losing and reviving at difficulty 1, where a round starts with five rows. Every guess
 * is the code rotated by one place, so no row ever wins. A wrong last row opens LoseDialog, which
 * offers a revive for diamonds or by video, or closes to end the round. A revive adds one row,
 * shown as "Tries:n" and by the next row holder becoming visible, and ending records a loss and
 * opens GameEndDialog. The helper start seeds the player, level and diamonds before the activity
 * starts.
 */
package guessgame;

import static guessgame.PlayRowTest.code;
import static guessgame.PlayRowTest.guess;
import static com.galnono.android.game.guess.GameTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.guess.PrefsStore;
import app.guess.dialog.GameEndDialog;
import lib.LoseDialog;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class LoseReviveTest {

    /** Job 6: a wrong last row offers a revive; two diamonds add a row, giving up ends the round as a loss. */
    @Test
    public void reviveForTwoDiamondsThenGiveUp() throws Exception {
        // Five diamonds leave 3 after one revive.
        ActivityController<GameActivity> first = start(5);
        GameActivity activity = first.get();
        View screen = activity.getWindow().getDecorView();
        int[] code = code(activity);
        // The first four wrong rows still leave a row, so no dialog appears until the fifth.
        for (int i = 0; i < 4; i++) {
            guess(activity, code[1], code[2], code[3], code[0]);
        }
        assertNull(GameTestSupport.dialog());
        guess(activity, code[1], code[2], code[3], code[0]);
        Dialog lose = GameTestSupport.dialog();
        assertTrue(lose instanceof LoseDialog);
        assertNotNull(GameTestSupport.findText(lose.getWindow().getDecorView(), "Lost"));

        // Continue spends two diamonds (5 to 3) and adds a sixth row; the round keeps running.
        GameTestSupport.tap(lose, "Continue");
        assertFalse(lose.isShowing());
        assertEquals(3L, PrefsStore.getInstance().getDiamondNum());
        assertEquals("3", text(screen, IdRes.tv_diamond_num));
        assertEquals("Tries:6", text(screen, IdRes.tv_round_times));
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.next_holder6).getVisibility());
        assertFalse(activity.gameBoard.isGameFinished());

        // the added row is kept when the game is left and started again
        first.pause().stop().destroy();
        activity = GameTestSupport.start().get();
        screen = activity.getWindow().getDecorView();
        assertEquals("Tries:6", text(screen, IdRes.tv_round_times));
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.next_holder6).getVisibility());

        guess(activity, code[1], code[2], code[3], code[0]);
        lose = GameTestSupport.dialog();
        assertTrue(lose instanceof LoseDialog);
        // Closing the lose dialog gives the round up instead of reviving; the end dialog appears
        // after a delay.
        closeIcon(lose).performClick();
        GameTestSupport.idle(1000);
        Dialog end = GameTestSupport.dialog();
        assertTrue(end instanceof GameEndDialog);
        assertEquals("Lost", text(end.getWindow().getDecorView(), IdRes.tv_title));
        // A lost round shows no reward section, counts one loss and no win at difficulty 1, and
        // leaves diamonds at 3.
        assertEquals(View.GONE, end.findViewById(IdRes.v_reward_container).getVisibility());
        assertTrue(activity.gameBoard.isGameFinished());
        assertEquals(1, PrefsStore.getInstance().getLoseTimes(0, 1));
        assertEquals(0, PrefsStore.getInstance().getWinTimes(0, 1));
        assertEquals(3L, PrefsStore.getInstance().getDiamondNum());
    }

    /** Job 6: with fewer than two diamonds the revive opens the unlock prompt, which leads to the diamond dialog. */
    @Test
    public void tooFewDiamondsOpenTheUnlockPrompt() throws Exception {
        // With one diamond, Continue can't pay two.
        GameActivity activity = start(1).get();
        int[] code = code(activity);
        for (int i = 0; i < 5; i++) {
            guess(activity, code[1], code[2], code[3], code[0]);
        }
        Dialog lose = GameTestSupport.dialog();
        GameTestSupport.tap(lose, "Continue");
        Dialog unlock = GameTestSupport.dialog();
        View view = unlock.getWindow().getDecorView();
        assertNotNull(GameTestSupport.findText(view, "Unlock"));
        assertNotNull(GameTestSupport.findText(view, "1"));
        assertNotNull(GameTestSupport.findText(view, "Not enough diamonds"));
        // The unlock prompt opens on top; the lose dialog stays showing underneath it.
        assertTrue(lose.isShowing());

        // "Get diamonds" swaps the prompt for the diamond dialog; nothing is spent and no row is
        // added.
        GameTestSupport.tap(unlock, "Get diamonds");
        assertFalse(unlock.isShowing());
        assertNotNull(GameTestSupport.findText(GameTestSupport.dialog().getWindow().getDecorView(), "Diamonds"));
        assertEquals(1L, PrefsStore.getInstance().getDiamondNum());
        assertEquals("Tries:5", text(activity.getWindow().getDecorView(), IdRes.tv_round_times));
    }

    /** Job 6: the video revives without diamonds; a wrong ninth row, with no row left to add, ends at once. */
    @Test
    public void videoRevivesUpToNineRows() throws Exception {
        // With no diamonds, only the video can revive.
        GameActivity activity = start(0).get();
        int[] code = code(activity);
        for (int i = 0; i < 5; i++) {
            guess(activity, code[1], code[2], code[3], code[0]);
        }
        // a video closed before its reward adds no row
        activity.adCallback.onAdClosed(0, 2009);
        assertTrue(GameTestSupport.dialog() instanceof LoseDialog);
        assertEquals("Tries:5", text(activity.getWindow().getDecorView(), IdRes.tv_round_times));
        // Each video closes the dialog and adds one row (6 to 9). A wrong row in rows 6 to 8
        // brings the lose dialog back; the false check on the ninth row shows no revive is offered
        // once nine rows are used.
        for (int rows = 6; rows <= 9; rows++) {
            GameTestSupport.tap(GameTestSupport.dialog(), "Video");
            assertNull(GameTestSupport.dialog());
            assertEquals("Tries:" + rows, text(activity.getWindow().getDecorView(), IdRes.tv_round_times));
            guess(activity, code[1], code[2], code[3], code[0]);
            GameTestSupport.idle(1000);
            assertEquals(rows < 9, GameTestSupport.dialog() instanceof LoseDialog);
        }
        // The ninth wrong row goes straight to the end dialog, with diamonds still 0 and one loss
        // recorded.
        assertTrue(GameTestSupport.dialog() instanceof GameEndDialog);
        assertEquals(0L, PrefsStore.getInstance().getDiamondNum());
        assertEquals(1, PrefsStore.getInstance().getLoseTimes(0, 1));
    }

    /** Job 6: the End button gives the round up; the result shows it lost and the button slides away. */
    @Test
    public void endButtonGivesUp() throws Exception {
        GameActivity activity = start(0).get();
        // The End button is already visible at the start of a round.
        View endButton = activity.findViewById(IdRes.v_end_the_game);
        assertEquals(View.VISIBLE, endButton.getVisibility());
        int[] code = code(activity);
        guess(activity, code[1], code[2], code[3], code[0]);
        // After one played row, the End button ends the round as a loss without a revive offer and
        // hides itself.
        endButton.performClick();
        GameTestSupport.idle(1000);
        Dialog end = GameTestSupport.dialog();
        assertTrue(end instanceof GameEndDialog);
        assertEquals("Lost", text(end.getWindow().getDecorView(), IdRes.tv_title));
        assertTrue(activity.gameBoard.isGameFinished());
        assertEquals(View.INVISIBLE, endButton.getVisibility());
        assertEquals(1, PrefsStore.getInstance().getLoseTimes(0, 1));
    }

    /**
     * Player state, level and diamonds are written before start, so the new activity reads them
     * when it starts.
     */
    private static ActivityController<GameActivity> start(long diamonds) throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(1);
        PrefsStore.getInstance().setDiamondNum(diamonds);
        return GameTestSupport.start();
    }

    /** The close icon at the dialog panel's top right corner. */
    private static View closeIcon(Dialog dialog) {
        // The panel is the content frame's first child, and the close icon is taken to be its last
        // child, so the lookup depends on the layout's child order.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }
}
