/*
 * Starts a returning player with 7 diamonds and saved level 4, and checks the main screen: full
 * hearts with their timer, the diamond count, the level name, and no dialog.
 */
package com.galnono.android.game.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.galnono.android.game.guess.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Job 1: the main screen shows hearts, diamonds, the timer and a board of the saved difficulty. */
    @Test
    public void startShowsMainScreenWithSavedDifficulty() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setDiamondNum(7);
        // Level 4 is shown as "Hard".
        PrefsStore.getInstance().setSavedDifficulty(4);
        GameActivity activity = GameTestSupport.start().get();

        // A fresh start shows 10 hearts with a 10:00 timer.
        assertEquals("10", ((TextView) activity.findViewById(IdRes.tv_heart_num)).getText().toString());
        assertEquals("10:00", ((TextView) activity.findViewById(IdRes.tv_heart_time)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(IdRes.tv_diamond_num)).getText().toString());
        assertEquals("Hard", ((TextView) activity.findViewById(IdRes.tv_difficulty)).getText().toString());
        // Because returningPlayer saw the guide and took today's reward, no dialog opens on start.
        assertNull(GameTestSupport.dialog());
    }
}
