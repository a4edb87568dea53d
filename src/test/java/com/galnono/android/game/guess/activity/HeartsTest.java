/*
 * Drives the heart countdown and the heart dialog on a started game. It sets HeartManager state
 * after start, then calls updateHeartCount so the top bar shows it. It then advances the clock in
 * whole seconds with GameTestSupport.idle, or taps dialog buttons. Each check reads both the views
 * and the stored values, because the timer ticks, the dialog and the activity all update the same
 * HeartManager and PrefsStore state.
 */
package com.galnono.android.game.guess.activity;

import static com.galnono.android.game.guess.GameTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.galnono.android.game.guess.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import lib.HeartManager;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class HeartsTest {

    /** Job 9: the game timer's ticks count the heart down; at zero a heart is added and it restarts. */
    @Test
    public void countdownAddsHeart() throws Exception {
        GameTestSupport.returningPlayer();
        GameActivity activity = GameTestSupport.start().get();
        // Hearts and countdown are set after start, so the activity's own startup values don't
        // overwrite them; updateHeartCount redraws the top bar from them.
        HeartManager.getInstance().setHearts(3);
        HeartManager.getInstance().setRemainingMillis(3000, false);
        activity.updateHeartCount();

        // With 3000 ms left, two one-second ticks leave 1000 ms, shown as "00:01", and no heart
        // has been added yet.
        GameTestSupport.idle(2000);
        assertEquals("3", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));
        assertEquals("00:01", text(activity.getWindow().getDecorView(), IdRes.tv_heart_time));
        // The third tick brings the countdown to zero, which adds a heart (3 to 4) and restarts
        // the countdown at the full ten minutes.
        GameTestSupport.idle(1000);
        assertEquals("4", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));
        assertEquals("10:00", text(activity.getWindow().getDecorView(), IdRes.tv_heart_time));
        // One more tick shows the restarted countdown is running (09:59), and the new count is
        // stored under KEY_HEARTS.
        GameTestSupport.idle(1000);
        assertEquals("09:59", text(activity.getWindow().getDecorView(), IdRes.tv_heart_time));
        assertEquals(4, PrefsStore.getInstance().getLong("KEY_HEARTS", 0));
    }

    /** Job 9: the heart dialog buys a heart for two diamonds (with fewer it opens the diamond dialog), or by video. */
    @Test
    public void heartDialogBuysHeartForDiamondsOrVideo() throws Exception {
        GameTestSupport.returningPlayer();
        // Three diamonds allow exactly one purchase: the first "-2" leaves 1, so the second "-2"
        // finds fewer than two.
        PrefsStore.getInstance().setDiamondNum(3);
        GameActivity activity = GameTestSupport.start().get();
        HeartManager.getInstance().setHearts(3);
        activity.updateHeartCount();

        activity.findViewById(IdRes.v_heart).performClick();
        Dialog dialog = GameTestSupport.dialog();
        assertNotNull(GameTestSupport.findText(dialog.getWindow().getDecorView(), "3/10"));
        // A purchase updates the top bar and the open dialog's "n/10" label together, while the
        // dialog stays open.
        GameTestSupport.tap(dialog, "-2");
        assertEquals(1, PrefsStore.getInstance().getDiamondNum());
        assertEquals("1", text(activity.getWindow().getDecorView(), IdRes.tv_diamond_num));
        assertEquals("4", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));
        assertNotNull(GameTestSupport.findText(dialog.getWindow().getDecorView(), "4/10"));

        // With 1 diamond the tap opens the diamond dialog instead, and neither diamonds nor hearts
        // change.
        GameTestSupport.tap(dialog, "-2");
        Dialog diamonds = GameTestSupport.dialog();
        assertNotNull(GameTestSupport.findText(diamonds.getWindow().getDecorView(), "Diamonds"));
        assertEquals(1, PrefsStore.getInstance().getDiamondNum());
        assertEquals(4, HeartManager.getInstance().getHearts());
        // Back closes only the diamond dialog; the heart dialog underneath is still open for the
        // video tap.
        diamonds.onBackPressed();

        // The video adds a heart without touching diamonds (still 1) and closes the heart dialog.
        GameTestSupport.tap(dialog, "Video");
        assertNull(GameTestSupport.dialog());
        assertEquals("5", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));
        assertEquals(5, HeartManager.getInstance().getHearts());
        assertEquals(1, PrefsStore.getInstance().getDiamondNum());
    }

    /** Rule: a tick that reaches the limit adds the last heart; at the limit the countdown stays at 10:00. */
    @Test
    public void countdownStopsAtLimit() throws Exception {
        GameTestSupport.returningPlayer();
        GameActivity activity = GameTestSupport.start().get();
        // Start at 9 hearts with 2000 ms left: the first tick leaves 1000 ms and the count stays
        // 9.
        HeartManager.getInstance().setHearts(9);
        HeartManager.getInstance().setRemainingMillis(2000, false);
        activity.updateHeartCount();
        GameTestSupport.idle(1000);
        assertEquals("9", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));

        // The second tick reaches zero and adds the tenth heart, which is the limit, so the
        // countdown shows the full 10:00 and does not restart.
        GameTestSupport.idle(1000);
        assertEquals("10", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));
        assertEquals("10:00", text(activity.getWindow().getDecorView(), IdRes.tv_heart_time));
        // Five more ticks change nothing: at the limit the remaining time stays at 10 * 60 * 1000
        // = 600000 ms.
        GameTestSupport.idle(5000);
        assertEquals("10", text(activity.getWindow().getDecorView(), IdRes.tv_heart_num));
        assertEquals("10:00", text(activity.getWindow().getDecorView(), IdRes.tv_heart_time));
        assertEquals(10 * 60 * 1000L, HeartManager.getInstance().getRemainingMillis(false));
    }
}
