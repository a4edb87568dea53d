/*
 * Robolectric tests that play rows of the colour-guessing game by clicking its views. The static
 * helpers are reused by SaveResumeTest and WinTest. They read the hidden four-colour code by
 * reflection, find the palette tile showing a colour in either palette row, pick a palette colour
 * absent from the code, and fill and confirm the selected row. Each test stores the player and
 * difficulty first and only then starts the activity. It then checks tile states, selection,
 * enabled flags, marks and dialog texts.
 */
package guessgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.view.BoxTileView;
import com.galnono.android.game.guess.view.NextHolderView;
import com.galnono.android.game.guess.view.NextHolderView.TileResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.guess.PrefsStore;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class PlayRowTest {

    /** The hidden code of the game on screen. */
    static int[] code(GameActivity activity) throws Exception {
        // answerColors is private, hence setAccessible. Field.get returns the controller's own
        // array, not a copy, so callers that compare it after later play clone it first.
        Field f = GameController.class.getDeclaredField("answerColors");
        f.setAccessible(true);
        return (int[]) f.get(activity.gameBoard);
    }

    /** The palette tile showing colour. */
    static BoxTileView palette(GameActivity activity, int colour) {
        // Rows are searched in order and tiles left to right; the first tile whose state equals
        // colour wins.
        for (int id : new int[]{IdRes.next_holder11, IdRes.next_holder12}) {
            NextHolderView row = activity.findViewById(id);
            for (int i = 0; i < row.getStates().length; i++) {
                if (row.getStates()[i] == colour) {
                    return row.tiles.get(i);
                }
            }
        }
        throw new AssertionError("no colour " + colour);
    }

    /** A pool colour that is not in the code. */
    static int notInCode(GameActivity activity) throws Exception {
        // Only four slots are compared: with code {4, 1, 6, 2} and palette states {1, 3, ...}, 1
        // is skipped and 3 is returned.
        int[] code = code(activity);
        for (int id : new int[]{IdRes.next_holder11, IdRes.next_holder12}) {
            for (int c : ((NextHolderView) activity.findViewById(id)).getStates()) {
                if (c != code[0] && c != code[1] && c != code[2] && c != code[3]) {
                    return c;
                }
            }
        }
        throw new AssertionError();
    }

    /** Fills the selected row with colours from left to right and confirms it. */
    static void guess(GameActivity activity, int... colours) {
        // Each click fills the selected slot and, as the first test checks, moves the selection
        // on, so from an empty row the colours land left to right.
        for (int c : colours) {
            palette(activity, c).performClick();
        }
        activity.findViewById(IdRes.v_guess_confirm).performClick();
        GameTestSupport.idle(500);
    }

    /** Job 3: slots and colours are chosen, used colours greyed, and confirm marks the row and opens the next. */
    @Test
    public void playingARowMarksItAndOpensTheNext() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(1);
        GameActivity activity = GameTestSupport.start().get();
        int[] code = code(activity);
        int none = notInCode(activity);
        NextHolderView row1 = activity.findViewById(IdRes.next_holder1);
        View confirm = activity.findViewById(IdRes.v_guess_confirm);
        // A fresh game opens with slot 0 of the first row selected.
        assertTrue(row1.tiles.get(0).selected);

        palette(activity, code[0]).performClick();
        assertFalse(palette(activity, code[0]).isEnabled());
        assertTrue(row1.tiles.get(1).selected);
        // Clicking a row tile selects it, so the next two colours fill slots 2 and 3, leaving slot
        // 1 empty and confirm disabled.
        row1.tiles.get(2).performClick();
        palette(activity, none).performClick();
        palette(activity, code[1]).performClick();
        assertFalse(confirm.isEnabled());
        // The selection returns to the empty slot 1, so the row reads {code[0], code[2], none,
        // code[1]} and, now full, enables confirm.
        palette(activity, code[2]).performClick();
        assertArrayEquals(new int[]{code[0], code[2], none, code[1]}, row1.getStates());
        assertTrue(confirm.isEnabled());
        assertFalse(palette(activity, none).isEnabled());

        // Two clicks on a filled slot empty it (-1), free its colour and disable confirm until the
        // slot is refilled.
        row1.tiles.get(0).performClick();
        row1.tiles.get(0).performClick();
        assertEquals(-1, row1.getStates()[0]);
        assertTrue(palette(activity, code[0]).isEnabled());
        assertFalse(confirm.isEnabled());
        palette(activity, code[0]).performClick();

        confirm.performClick();
        GameTestSupport.idle(500);
        // Slot 0 holds code[0] in its place, so it is RIGHT. Slots 1 and 3 hold code[2] and
        // code[1], which are in the code but elsewhere, so they are WRONG. Slot 2 holds an absent
        // colour, so it is NONE.
        assertEquals(TileResult.RIGHT, row1.tiles.get(0).result);
        assertEquals(TileResult.WRONG, row1.tiles.get(1).result);
        assertEquals(TileResult.NONE, row1.tiles.get(2).result);
        assertEquals(TileResult.WRONG, row1.tiles.get(3).result);
        // The next row opens empty with slot 0 selected, and every palette colour is selectable
        // again.
        NextHolderView row2 = activity.findViewById(IdRes.next_holder2);
        assertEquals(View.VISIBLE, row2.getVisibility());
        assertTrue(row2.tiles.get(0).selected);
        assertArrayEquals(new int[]{-1, -1, -1, -1}, row2.getStates());
        assertTrue(palette(activity, code[0]).isEnabled());
        assertFalse(confirm.isEnabled());
    }

    /** Job 3: on level 5 the code may repeat a colour, so used colours stay selectable. */
    @Test
    public void expertLevelKeepsUsedColours() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(5);
        GameActivity activity = GameTestSupport.start().get();
        NextHolderView palette = activity.findViewById(IdRes.next_holder11);
        // On level 5 the clicked tile stays enabled, so the same colour can be clicked again.
        palette.tiles.get(0).performClick();
        assertTrue(palette.tiles.get(0).isEnabled());
        palette.tiles.get(0).performClick();
        int c = palette.getStates()[0];
        assertArrayEquals(new int[]{c, c, -2, -2}, ((NextHolderView) activity.findViewById(IdRes.next_holder1)).getStates());
    }

    /** Job 4: the detail button of a confirmed row explains each tile's mark. */
    @Test
    public void detailDialogExplainsAConfirmedRow() throws Exception {
        GameTestSupport.returningPlayer();
        GameActivity activity = GameTestSupport.start().get();
        int[] code = code(activity);
        NextHolderView row1 = activity.findViewById(IdRes.next_holder1);
        assertEquals(View.INVISIBLE, row1.detailImage.getVisibility());
        // Slot by slot this gives absent, right place, wrong place (code[0] belongs in slot 0) and
        // right place, which are the four texts expected below.
        guess(activity, notInCode(activity), code[1], code[0], code[3]);
        assertEquals(View.VISIBLE, row1.detailImage.getVisibility());
        row1.detailImage.performClick();
        GameTestSupport.idle(500);
        Dialog detail = GameTestSupport.dialog();
        assertNotNull(detail);
        assertEquals("Not in the code", ((TextView) detail.findViewById(IdRes.tv_first)).getText().toString());
        assertEquals("Right colour, right place", ((TextView) detail.findViewById(IdRes.tv_second)).getText().toString());
        assertEquals("Right colour, wrong place", ((TextView) detail.findViewById(IdRes.tv_third)).getText().toString());
        assertEquals("Right colour, right place", ((TextView) detail.findViewById(IdRes.tv_fourth)).getText().toString());
    }
}
