/*
 * Checks the win bonus and the average winning time across three wins in one session. Stored
 * statistics are seeded for difficulties 4 and 5. The helper win saves the next level, moves to a
 * new game when a result dialog is open, lets the clock run, plays the code (after one wrong row
 * if asked) and reads the result dialog. The assertions trace the formula and the averaging with
 * the numbers each game produces.
 */
package guessgame;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class BonusScoreTest {

    /** Plays a won game of the given level (one wrong row first if asked) and returns the result dialog's texts. */
    private static String win(GameActivity activity, int level, boolean wrongFirst, long millis) throws Exception {
        // The level is saved before "New game" is tapped, so the next round is played at that
        // level.
        PrefsStore.getInstance().setSavedDifficulty(level);
        // Only the first call finds no dialog open; later calls leave the previous result dialog
        // through "New game".
        if (GameTestSupport.dialog() != null) {
            GameTestSupport.tap(GameTestSupport.dialog(), "New game");
        }
        // Idle time counts toward the game's clock, which the bonus divides by.
        GameTestSupport.idle(millis);
        int[] code = PlayRowTest.code(activity);
        if (wrongFirst) {
            // The first peg is replaced with a colour not in the code, so this row can't win and
            // the winning row becomes row 2.
            PlayRowTest.guess(activity, PlayRowTest.notInCode(activity), code[1], code[2], code[3]);
        }
        PlayRowTest.guess(activity, code);
        // The result dialog appears after a delay, so the clock is advanced before reading it.
        GameTestSupport.idle(2000);
        Dialog d = GameTestSupport.dialog();
        return ((TextView) d.findViewById(IdRes.tv_score)).getText() + " " + ((TextView) d.findViewById(IdRes.tv_value2)).getText()
                + " " + ((TextView) d.findViewById(IdRes.tv_value3)).getText();
    }

    /** Rules: win bonus = 900000 / rows / seconds (clamped to 900) x level factor; winning times are averaged. */
    @Test
    public void winBonusAndAverageTime() throws Exception {
        GameTestSupport.returningPlayer();
        for (int d = 1; d <= 5; d++) {
            // a best score out of reach keeps the result dialog on its plain path
            PrefsStore.getInstance().setHighestScore(0, d, 1000000000L, false);
        }
        // Level 4 starts with 2 wins averaging 60 s, level 5 with 20 wins averaging 0 s; both
        // averages are reached by the wins below.
        PrefsStore.getInstance().setWinTimes(0, 4, 2);
        PrefsStore.getInstance().setAvgTime(0, 4, 60);
        PrefsStore.getInstance().setWinTimes(0, 5, 20);
        PrefsStore.getInstance().setAvgTime(0, 5, 0);
        PrefsStore.getInstance().setSavedDifficulty(4);
        GameActivity activity = GameTestSupport.start().get();

        // score, time, rows: 900000 / 1 / min(909, 900) x 3
        assertEquals("3000 15:09 1", win(activity, 4, false, 905000));
        // New average = (2 * 60 + 909) / 3 = 1029 / 3 = 343 s.
        assertEquals((2 * 60 + 909) / 3, PrefsStore.getInstance().getAvgTime(0, 4));
        // 900000 / 2 / 8 x 4; the average (20 x 0 + 8) / 21 rounds to 0, so this game's time is kept
        assertEquals("225000 00:08 2", win(activity, 5, true, 5000));
        assertEquals(8, PrefsStore.getInstance().getAvgTime(0, 5));
        // 900000 / 2 / 23 x 2
        assertEquals("39130 00:23 2", win(activity, 3, true, 20000));
    }
}
