/*
 * Seeds PrefsStore with statistics for two levels and opens Statistics from the settings dialog.
 * It reads each level's group as joined "label value" text and checks that the saved level's group
 * has the selected background. It then resets and checks that every seeded counter reads zero.
 * Each group is found as the view right after its level title.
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.guess.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import ui.UiTheme;

@RunWith(RobolectricTestRunner.class)
public class StatisticsDialogTest {

    /** Job 13: opened from the settings, each level shows its wins, losses, average time and best score; reset clears them. */
    @Test
    public void showsPerLevelStatisticsAndResets() throws Exception {
        returningPlayer();
        PrefsStore p = PrefsStore.getInstance();
        // Level 3, shown as "Normal", is the saved level and so the one highlighted below.
        p.setSavedDifficulty(3);
        p.setWinTimes(0, 3, 4);
        p.setLoseTimes(0, 3, 1);
        // 75 seconds shows as "01:15".
        p.setAvgTime(0, 3, 75);
        p.setHighestScore(0, 3, 1200, true);
        // Expert (level 5) gets only wins, so every other field shows its empty value, including
        // "00:00" and a score of 0.
        p.setWinTimes(0, 5, 2);
        GameActivity activity = start().get();
        Dialog settings = SettingsDialogTest.openSettings(activity);
        SettingsDialogTest.buttonBeside(settings, "Statistics").performClick();
        idle(1000);
        Dialog stats = dialog();

        // The score set with true shows with a trailing star, as "1200*".
        assertEquals("Wins 4 Lost 1 Average time 01:15 High score 1200* ", rows(stats, "Normal"));
        assertEquals("Wins 2 Lost 0 Average time 00:00 High score 0 ", rows(stats, "Expert"));
        int selected = UiTheme.get().contentSelectedBackground;
        assertSame(activity.getDrawable(selected).getConstantState(), group(stats, "Normal").getBackground().getConstantState());
        assertNotSame(activity.getDrawable(selected).getConstantState(), group(stats, "Hard").getBackground().getConstantState());

        // Reset asks for confirmation first; confirming clears every level and closes the
        // statistics dialog.
        tap(stats, "Reset");
        tap(dialog(), "Confirm");
        assertFalse(stats.isShowing());
        assertEquals(0, p.getWinTimes(0, 3) + p.getLoseTimes(0, 3) + p.getAvgTime(0, 3) + p.getWinTimes(0, 5));
        assertEquals(0, p.getHighestScore(0, 3));
    }

    private static ViewGroup group(Dialog dialog, String level) {
        View title = findText(dialog.getWindow().getDecorView(), level);
        ViewGroup list = (ViewGroup) title.getParent();
        // A level's rows are the sibling right after its title in the same list.
        return (ViewGroup) list.getChildAt(list.indexOfChild(title) + 1);
    }

    /** The group's rows as "label value " pairs. */
    private static String rows(Dialog dialog, String level) {
        // Each row gives its label and value followed by a space, so the text ends with a space,
        // as the expected strings do.
        StringBuilder s = new StringBuilder();
        ViewGroup rows = group(dialog, level);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            s.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(((TextView) row.getChildAt(1)).getText()).append(' ');
        }
        return s.toString();
    }
}
