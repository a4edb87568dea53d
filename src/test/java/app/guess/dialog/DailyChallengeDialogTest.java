/*
 * Robolectric tests of the daily challenge dialog. Each starts GameActivity through
 * GameTestSupport, drives it with clicks and idle periods, and checks views, the challenge records
 * and PrefsStore. Challenge puzzles are inserted straight into the challenge database, and the
 * helpers below find day cells, enter a code and compare icons.
 */
package app.guess.dialog;

import static com.galnono.android.game.guess.GameTestSupport.dialog;
import static com.galnono.android.game.guess.GameTestSupport.findText;
import static com.galnono.android.game.guess.GameTestSupport.idle;
import static com.galnono.android.game.guess.GameTestSupport.returningPlayer;
import static com.galnono.android.game.guess.GameTestSupport.start;
import static com.galnono.android.game.guess.GameTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnono.android.game.guess.App;
import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.view.NextHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.guess.GameUtils;
import app.guess.PrefsStore;
import app.records.DailyRecordHelper;
import app.records.DailyStatus;
import res.DrawableRes;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class DailyChallengeDialogTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Job 12: week pages, a past day unlocked by video, its level played and won: counted for that day, +2 diamonds. */
    @Test
    public void pastDayUnlockedByVideoAndWonCountsForThatDay() throws Exception {
        // Shared setup from GameTestSupport; the two settings below are applied on top of it.
        returningPlayer();
        // Puts first launch ten days back, which makes the pager below hold two pages.
        PrefsStore.getInstance().setFirstLaunchTime(System.currentTimeMillis() - 10 * DAY);
        PrefsStore.getInstance().setHighestScore(0, 1, 1000000000L, false);
        ActivityController<GameActivity> first = start();
        GameActivity activity = first.get();
        // Today's start minus one day; its cell is the locked past day used below.
        long yesterday = GameUtils.todayMillis() - DAY;
        activity.findViewById(IdRes.v_challenge).performClick();
        idle(1000);
        Dialog d = dialog();
        ViewPager pager = d.findViewById(IdRes.viewpager);
        // Two pages, opening on the last one, where the right arrow is hidden.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, d.findViewById(IdRes.img_pager_right).getVisibility());
        // Going back one page hides the left arrow, since page 0 is the first.
        d.findViewById(IdRes.img_pager_left).performClick();
        idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, d.findViewById(IdRes.img_pager_left).getVisibility());

        View cell = cell(d, yesterday);
        // A visible cover means the day is still locked.
        assertEquals(View.VISIBLE, cell.findViewById(IdRes.cover_layout).getVisibility());
        // Tapping a locked cell starts the video flow; onAdClosed is fed to the activity by hand.
        cell.performClick();
        // a video closed before its reward unlocks nothing
        activity.adCallback.onAdClosed(0, 2012);
        assertEquals(View.VISIBLE, cell.findViewById(IdRes.cover_layout).getVisibility());
        // The unlock only shows after the posted work runs.
        idle(1000);
        assertEquals(View.GONE, cell.findViewById(IdRes.cover_layout).getVisibility());
        // State 1 is what the unlock leaves recorded for yesterday.
        assertEquals(1, activity.getChallengeManager().getDailyStatus(yesterday).state);

        // The level-1 puzzle the game will serve, whose answer 3,1,4,0 is entered below.
        storeLayout(activity, 1, "[0,1,2,3,4,5,6]", "[3,1,4,0]");
        long diamonds = PrefsStore.getInstance().getDiamondNum();
        // Starting a challenge closes the dialog and switches the title bar to challenge mode.
        tap(d, "Beginner");
        assertFalse(d.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.v_challenge_title_container).getVisibility());
        assertEquals("9", ((TextView) activity.findViewById(IdRes.tv_heart_num)).getText().toString());
        // Enters the stored answer, so the level is won.
        play(activity, 3, 1, 4, 0);

        // The win counts for yesterday, the unlocked day, and not for today.
        assertEquals(1, activity.getChallengeManager().getDailyStatus(yesterday).beginner);
        assertEquals(0, activity.getChallengeManager().getDailyStatus(GameUtils.todayMillis()).beginner);
        assertEquals(diamonds + 2, PrefsStore.getInstance().getDiamondNum());
        assertIcon(activity, DrawableRes.guess_icon_challenge);

        // started again, the won game shows its result but is not counted or paid twice
        first.pause().stop().destroy();
        activity = start().get();
        assertNotNull(findText(dialog().getWindow().getDecorView(), "Your score"));
        assertEquals(1, activity.getChallengeManager().getDailyStatus(yesterday).beginner);
        assertEquals(diamonds + 2, PrefsStore.getInstance().getDiamondNum());
    }

    /** Job 12 rules: a won level can't be replayed, the icon follows today's wins, leaving asks first and costs no heart. */
    @Test
    public void todaysIconFollowsWinsAndLeavingAsksFirst() throws Exception {
        returningPlayer();
        PrefsStore.getInstance().setHighestScore(0, 5, 1000000000L, false);
        // try-with-resources closes the records helper before the activity opens its own.
        try (DailyRecordHelper records = new DailyRecordHelper(App.appContext)) {
            DailyStatus today = records.getDailyStatus(GameUtils.todayMillis());
            // Marks today unlocked, with four of the five levels won; expert stays open.
            today.state = today.beginner = today.easy = today.normal = today.hard = 1;
            records.updateDailyStatus(today);
        }
        GameActivity activity = start().get();
        // The icon for four of today's wins.
        assertIcon(activity, DrawableRes.guess_icon_challenge02);

        activity.findViewById(IdRes.v_challenge).performClick();
        idle(1000);
        Dialog d = dialog();
        // Beginner is already won, so the tap starts nothing and the dialog stays open.
        tap(d, "Beginner");
        assertTrue(d.isShowing());
        storeLayout(activity, 5, "[0,1,2,3,4,5,6,7,8,9,10,11,12]", "[9,2,9,5]");
        // Expert is still open, so this starts the level-5 puzzle stored above.
        tap(d, "Expert");
        play(activity, 9, 2, 9, 5);
        assertEquals(1, activity.getChallengeManager().getDailyStatus(GameUtils.todayMillis()).expert);
        // With all five won, the icon changes again.
        assertIcon(activity, DrawableRes.guess_icon_challenge03);

        activity.findViewById(IdRes.v_close_challenge).performClick();
        idle(1000);
        assertNotNull(findText(dialog().getWindow().getDecorView(), "Leave the daily challenge?"));
        // Cancel keeps the challenge going.
        tap(dialog(), "Cancel");
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.v_challenge_title_container).getVisibility());
        activity.findViewById(IdRes.v_close_challenge).performClick();
        idle(1000);
        tap(dialog(), "Exit");
        assertEquals(View.INVISIBLE, activity.findViewById(IdRes.v_challenge_title_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.v_normal_title_container).getVisibility());
        // The heart count is unchanged after leaving.
        assertEquals("9", ((TextView) activity.findViewById(IdRes.tv_heart_num)).getText().toString());
    }

    /**
     * Month/day text in UTC, the form the cells are searched for.
     */
    static String label(long day) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(day);
    }

    static View cell(Dialog d, long day) {
        View v = findText(d.getWindow().getDecorView(), label(day));
        // Text views sit inside the cell, so climb parents until the clickable cell itself.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Stores the puzzle a challenge of that level plays (the game reads it under today's date). */
    static void storeLayout(GameActivity activity, int level, String pool, String code) {
        // Row fields in order: today's date, level, colour pool and answer code, with the lists
        // written as text.
        activity.getChallengeManager().getWritableDatabase().execSQL("INSERT INTO layout VALUES (?, ?, ?, ?)",
                new Object[] {GameUtils.todayMillis(), level, pool, code});
    }

    /** Puts the colours in the first row from the palette and confirms. */
    static void play(GameActivity activity, int... code) {
        // For each colour, clicks every tile in both palettes whose state equals it.
        for (int colour : code) {
            for (int id : new int[] {IdRes.next_holder11, IdRes.next_holder12}) {
                NextHolderView palette = activity.findViewById(id);
                for (int i = 0; i < palette.getStates().length; i++) {
                    if (palette.getStates()[i] == colour) {
                        palette.tiles.get(i).performClick();
                    }
                }
            }
        }
        activity.findViewById(IdRes.v_guess_confirm).performClick();
        // A long idle lets the check and its animations finish before assertions.
        idle(10000);
    }

    static void assertIcon(GameActivity activity, int res) {
        ImageView icon = activity.findViewById(IdRes.iv_challenge);
        // Loaded drawables are separate objects, so equal ConstantState is what shows they came
        // from the same resource.
        assertSame(activity.getDrawable(res).getConstantState(), icon.getDrawable().getConstantState());
    }
}
