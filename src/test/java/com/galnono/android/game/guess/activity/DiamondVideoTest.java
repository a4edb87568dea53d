/*
 * Checks the diamond dialog on a started game. A returning player with seven stored diamonds opens
 * it from the diamond view and sees the count "7", then taps the "+2" video button. The test then
 * reads back the stored count, the on-screen count and the stored ad time.
 */
package com.galnono.android.game.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galnono.android.game.guess.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class DiamondVideoTest {

    /** Job 10: the diamond dialog shows the count; its video adds two diamonds and stores the time. */
    @Test
    public void videoAddsTwoDiamonds() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setDiamondNum(7);
        // The count is stored before the activity starts, so the activity's first read of the
        // store already gives 7.
        GameActivity activity = GameTestSupport.start().get();

        activity.findViewById(IdRes.v_diamond).performClick();
        Dialog dialog = GameTestSupport.dialog();
        assertNotNull(GameTestSupport.findText(dialog.getWindow().getDecorView(), "7"));
        // The time is taken before the tap, so a stored ad time at or after it can only have been
        // written by this tap.
        long before = System.currentTimeMillis();
        GameTestSupport.tap(dialog, "+2");

        // Claiming the video reward also closes the dialog: 7 + 2 = 9 in both the store and the
        // top bar.
        assertNull(GameTestSupport.dialog());
        assertEquals(9, PrefsStore.getInstance().getDiamondNum());
        assertEquals("9", ((TextView) activity.findViewById(IdRes.tv_diamond_num)).getText().toString());
        assertTrue(PrefsStore.getInstance().getLong("KEY_LAST_DIAMOND_AD_TIME", 0L) >= before);
    }
}
