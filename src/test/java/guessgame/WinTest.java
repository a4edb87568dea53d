/*
 * Tests of winning. Each plays to a win with PlayRowTest's helpers and lets frames() run until the
 * end dialog shows. It then checks the dialog's texts, the statistics and diamonds in PrefsStore,
 * the shared text, and the diamond paid when back closes the dialog.
 */
package guessgame;

import static com.galnono.android.game.guess.GameTestSupport.text;
import static guessgame.PlayRowTest.code;
import static guessgame.PlayRowTest.guess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import app.guess.dialog.GameEndDialog;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class WinTest {

    /** Job 5: a win shows score, time and rows, stores the statistics, shares its grid and pays a diamond on closing. */
    @Test
    public void winShowsResultStoresStatisticsSharesAndPays() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(3);
        GameActivity activity = GameTestSupport.start().get();
        View screen = activity.getWindow().getDecorView();
        int[] code = code(activity).clone();
        // The marks of this row make the first line of the grid. The second guess is the code
        // itself, so the win takes the two rows that the "2" below expects.
        guess(activity, code[1], code[0], PlayRowTest.notInCode(activity), code[3]);
        // Read before the winning row; the dialog's time must equal it.
        String time = text(screen, IdRes.tv_time);
        guess(activity, code);
        frames(activity, 6000);

        GameEndDialog dialog = (GameEndDialog) GameTestSupport.dialog();
        View view = dialog.getWindow().getDecorView();
        PrefsStore prefs = PrefsStore.getInstance();
        String score = "" + prefs.getHighestScore(0, 3);
        assertEquals("New high score!", text(view, IdRes.tv_title));
        assertEquals(score, text(view, IdRes.tv_score));
        assertEquals(time, text(view, IdRes.tv_value2));
        assertEquals("2", text(view, IdRes.tv_value3));
        assertEquals(1, prefs.getTotalTimes(0, 3));
        assertEquals(1, prefs.getWinTimes(0, 3));
        assertEquals(0, prefs.getLoseTimes(0, 3));
        // substring(3) takes the seconds of "mm:ss", so "00:07" gives 7. Minutes are not read, so
        // this check holds only while the win comes within the first minute.
        assertEquals(Integer.parseInt(time.substring(3)), prefs.getAvgTime(0, 3));
        // the new best pays a diamond at once
        assertEquals(1L, prefs.getDiamondNum());

        view.findViewById(IdRes.iv_share).performClick();
        // The share click starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying
        // the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // misplaced, misplaced, absent, then each right tile as its colour's emoji
        String grid = "\uD83D\uDFE7\uD83D\uDFE7\u2B1C" + emoji(dialog, code[3]) + "\n"
                + emoji(dialog, code[0]) + emoji(dialog, code[1]) + emoji(dialog, code[2]) + emoji(dialog, code[3]);
        assertEquals("I scored " + score + " in Guess Colors. Can you beat it? http://game.example\n" + grid,
                send.getStringExtra(Intent.EXTRA_TEXT));

        dialog.onBackPressed();
        GameTestSupport.idle(1000);
        assertFalse(dialog.isShowing());
        // The closing diamond is added only once the dialog is gone, making 2 together with the
        // one paid for the new best.
        assertEquals(2L, prefs.getDiamondNum());
        assertEquals("2", text(screen, IdRes.tv_diamond_num));
    }

    /** Job 5: the x2 video doubles the diamond paid on closing the end dialog. */
    @Test
    public void videoDoublesTheWinReward() throws Exception {
        GameTestSupport.returningPlayer();
        PrefsStore.getInstance().setSavedDifficulty(1);
        // below the best score no diamond is paid for a new best
        PrefsStore.getInstance().setHighestScore(0, 1, 10000000L, false);
        GameActivity activity = GameTestSupport.start().get();
        guess(activity, code(activity));
        frames(activity, 6000);

        Dialog dialog = GameTestSupport.dialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("Your score", text(view, IdRes.tv_title));
        assertEquals("+1", text(view, IdRes.iv_diamond_reward));
        // The x2 button shows +2 and hides itself, but diamonds stay 0 until the dialog closes and
        // pays 2.
        view.findViewById(IdRes.iv_reward_x2).performClick();
        GameTestSupport.idle(1000);
        assertEquals("+2", text(view, IdRes.iv_diamond_reward));
        assertEquals(View.GONE, view.findViewById(IdRes.iv_reward_x2).getVisibility());
        assertEquals(0L, PrefsStore.getInstance().getDiamondNum());

        dialog.onBackPressed();
        GameTestSupport.idle(1000);
        assertEquals(2L, PrefsStore.getInstance().getDiamondNum());
    }

    private static String emoji(GameEndDialog dialog, int colour) {
        // emojiCodePoints is indexed by colour. Character.toChars gives a surrogate pair for a
        // code point above 0xFFFF, so the String holds the whole emoji.
        return new String(Character.toChars(dialog.emojiCodePoints[colour]));
    }

    /**
     * Lets time pass with a frame every 20 ms, as a screen would draw them (Robolectric runs view
     * animations but draws nothing, so onDraw runs only here): each changed view is drawn, until a
     * dialog shows or millis have passed.
     */
    static void frames(GameActivity activity, long millis) {
        // The bitmap is only a target for draw calls; nothing drawn into it is read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Runs at most millis / 20 steps, e.g. 300 for 6000 ms, and fewer once a dialog exists;
        // each step idles 20 ms, then draws.
        for (long t = 0; t < millis && GameTestSupport.dialog() == null; t += 20) {
            GameTestSupport.idle(20);
            frame(activity.getWindow().getDecorView(), canvas);
        }
    }

    private static void frame(View view, Canvas canvas) {
        // Groups are walked, not drawn, so each dirty leaf is drawn once rather than a second time
        // through its parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i), canvas);
            }
        } else if (view.isDirty()) {
            view.draw(canvas);
        }
    }
}
