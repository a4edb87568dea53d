/*
 * Checks the daily login reward dialog. The app stores the streak as day indexes joined by "-"
 * under KEY_SAVED_REWARD_DAYS. comeBack writes a chosen streak, pauses and resumes the activity,
 * and returns the dialog shown on return. That lets one test step through streak cases in
 * sequence. Each tap on Confirm pays the day's diamonds and rewrites the stored streak. texts
 * collects the visible labels in layout order, so the day table and the heart button can be read
 * by position.
 */
package com.galnono.android.game.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.guess.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.guess.PrefsStore;
import lib.HeartManager;
import util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginRewardTest {

    /**
     * Computed once when the class loads; the streaks below are built as offsets from it, so they
     * line up with the day the app computes when run on the same day.
     */
    private static final long TODAY = DateUtil.dayIndex(System.currentTimeMillis());

    /** The shown TextViews under root, in order. */
    private static List<TextView> texts(View root, List<TextView> out) {
        // Only views that are shown are collected, so hidden labels don't shift positions; the
        // walk is depth first in child order, which matches on-screen layout order.
        if (root instanceof TextView && root.isShown()) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The stored streak, or "" when none has been saved.
     */
    private static String saved() {
        return PrefsStore.getInstance().getString("KEY_SAVED_REWARD_DAYS", "");
    }

    /** Saves the streak, leaves and comes back; returns the login dialog the return shows. */
    private static Dialog comeBack(ActivityController<GameActivity> controller, String streak) {
        PrefsStore.getInstance().putString("KEY_SAVED_REWARD_DAYS", streak);
        // The resume is what triggers the login check, and the dialog appears after a delay, so
        // the clock is advanced before looking for it.
        controller.pause().resume();
        GameTestSupport.idle(3000);
        return GameTestSupport.dialog();
    }

    /** Job 11: the first start shows the seven days and their diamonds, pays day 1 and saves today, once a day. */
    @Test
    public void loginRewardOncePerDay() throws Exception {
        // Only the guide flag is set, so the start skips the guide and reaches the login reward
        // with whatever diamond count the store starts with.
        PrefsStore.getInstance().putBoolean("KEY_GUIDE_FINISHED", true);
        long diamonds = PrefsStore.getInstance().getDiamondNum();
        ActivityController<GameActivity> controller = GameTestSupport.start();

        Dialog dialog = GameTestSupport.dialog();
        StringBuilder shown = new StringBuilder();
        for (TextView t : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            shown.append(t.getText()).append(',');
        }
        // startsWith allows more labels (buttons) after the title and the seven day/amount pairs;
        // the amounts run 1, 2, 5, 3, 4, 5, 5.
        assertTrue(shown.toString(), shown.toString().startsWith("Daily login reward,Day 1,+1,Day 2,+2,Day 3,+5,"
                + "Day 4,+3,Day 5,+4,Day 6,+5,Day 7,+5,"));
        GameTestSupport.tap(dialog, "Confirm");
        assertEquals(diamonds + 1, PrefsStore.getInstance().getDiamondNum());
        assertEquals("" + TODAY, saved());

        // A second return on the same day finds today already saved, so no dialog is shown and
        // nothing more is paid.
        controller.pause().resume();
        GameTestSupport.idle(3000);
        assertNull(GameTestSupport.dialog());
        assertEquals(diamonds + 1, PrefsStore.getInstance().getDiamondNum());
    }

    /** Rule: the streak grows day by day, restarts after a missed day and after the seventh day; hearts by video. */
    @Test
    public void loginStreak() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setDiamondNum(0);
        ActivityController<GameActivity> controller = GameTestSupport.start();
        long t = TODAY;

        // Yesterday ends a three-day streak, so today is day 4, paying +3 (0 to 3), and today is
        // appended to the streak.
        GameTestSupport.tap(comeBack(controller, (t - 3) + "-" + (t - 2) + "-" + (t - 1)), "Confirm");
        assertEquals(3, PrefsStore.getInstance().getDiamondNum());
        assertEquals((t - 3) + "-" + (t - 2) + "-" + (t - 1) + "-" + t, saved());

        // The streak ends two days ago, so a day was missed: it restarts at day 1, paying +1 (3 to
        // 4), and the stored streak becomes just today.
        GameTestSupport.tap(comeBack(controller, (t - 3) + "-" + (t - 2)), "Confirm");
        assertEquals(4, PrefsStore.getInstance().getDiamondNum());
        assertEquals("" + t, saved());

        // Builds seven consecutive days, t-7 to t-1, ending yesterday.
        String week = "" + (t - 7);
        for (long d = t - 6; d < t; d++) {
            week += "-" + d;
        }
        // After a full seven-day week the streak restarts at day 1: +1 (4 to 5), saved as just
        // today.
        GameTestSupport.tap(comeBack(controller, week), "Confirm");
        assertEquals(5, PrefsStore.getInstance().getDiamondNum());
        assertEquals("" + t, saved());

        // Day 2 taken by the heart button, the last "+2" in the dialog.
        long hearts = HeartManager.getInstance().getHearts();
        // A streak of only yesterday makes today day 2; the second-to-last shown label is the
        // heart button's "+2", not the day-2 table entry.
        List<TextView> shown = texts(comeBack(controller, "" + (t - 1)).getWindow().getDecorView(), new ArrayList<>());
        assertEquals("+2", shown.get(shown.size() - 2).getText().toString());
        shown.get(shown.size() - 2).performClick();
        GameTestSupport.idle(1000);
        // This path pays two hearts instead of diamonds (still 5) and still appends today to the
        // streak.
        assertEquals(hearts + 2, HeartManager.getInstance().getHearts());
        assertEquals(5, PrefsStore.getInstance().getDiamondNum());
        assertEquals((t - 1) + "-" + t, saved());
    }
}
