/*
 * Plays one row and one tile at difficulty 3, lets 70 seconds pass, destroys the activity and
 * starts a new one. The new activity must show the same rows, code, marks, selection, difficulty
 * label and clock, and the saved time in PrefsStore is checked between the two.
 */
package guessgame;

import static com.galnono.android.game.guess.GameTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.view.NextHolderView;
import com.galnono.android.game.guess.view.NextHolderView.TileResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.guess.PrefsStore;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {

    /** Job 16: leaving the app and starting it again shows the same board, time and difficulty. */
    @Test
    public void restartResumesTheSavedGame() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(3);
        ActivityController<GameActivity> first = GameTestSupport.start();
        GameActivity activity = first.get();
        // Cloned so the first game's code is kept for the check after the restart.
        int[] code = PlayRowTest.code(activity).clone();
        // Slot 0 holds code[1], which belongs in slot 1, so it is marked WRONG.
        PlayRowTest.guess(activity, code[1], code[0], code[2], PlayRowTest.notInCode(activity));
        // Fills slot 0 of the second row and moves the selection to slot 1, which the restart must
        // keep.
        PlayRowTest.palette(activity, code[3]).performClick();
        GameTestSupport.idle(70000);
        NextHolderView row1 = activity.findViewById(IdRes.next_holder1);
        NextHolderView row2 = activity.findViewById(IdRes.next_holder2);
        int[] states1 = row1.getStates().clone();
        int[] states2 = row2.getStates().clone();
        // This is 74 s: four ticks while starting, as for the restarted clock below, then 70 more
        // over the 70.5 s idled since.
        assertEquals("01:14", text(activity.getWindow().getDecorView(), IdRes.tv_time));
        first.pause().stop().destroy();
        assertEquals(74000L, PrefsStore.getInstance().getSavedTime());

        activity = GameTestSupport.start().get();
        row1 = activity.findViewById(IdRes.next_holder1);
        row2 = activity.findViewById(IdRes.next_holder2);
        assertArrayEquals(states1, row1.getStates());
        assertArrayEquals(states2, row2.getStates());
        assertArrayEquals(code, PlayRowTest.code(activity));
        assertEquals(TileResult.WRONG, row1.tiles.get(0).result);
        assertTrue(row2.tiles.get(1).selected);
        assertEquals("Normal", text(activity.getWindow().getDecorView(), IdRes.tv_difficulty));
        // the clock goes on from 01:14: one tick at once, then one a second for start()'s 3 s
        assertEquals("01:18", text(activity.getWindow().getDecorView(), IdRes.tv_time));
    }
}
