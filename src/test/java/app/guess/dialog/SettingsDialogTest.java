/*
 * Checks the settings dialog through its rows. The sound switch is stored in PrefsStore, and a
 * palette tile tapped afterwards plays guess_add only while sound is on. The guide opens and
 * closes. The star rating is stored and redrawn. "More games" starts a market intent. openSettings
 * and buttonBeside are also used by StatisticsDialogTest.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.view.NextHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import app.game.LevelUtils;
import app.guess.PrefsStore;
import res.IdRes;
import res.RawRes;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    /** Job 14: the sound switch is stored, and a tile placed afterwards plays its sound only when on. */
    @Test
    public void soundSwitchIsStoredAndObeyed() throws Exception {
        returningPlayer();
        GameActivity activity = start().get();
        // The shadow records every sound played through the game's shared sound pool, so plays can
        // be checked by resource.
        ShadowSoundPool sounds = shadowOf(LevelUtils.soundPlayer.soundPool);
        NextHolderView palette = activity.findViewById(IdRes.next_holder11);

        Dialog settings = openSettings(activity);
        // The switch label shows the current state, so tapping "On" turns sound off and tapping
        // "Off" below turns it back on.
        tap(settings, "On");
        assertFalse(PrefsStore.getInstance().isSoundEnabled());
        settings.dismiss();
        // Clears earlier plays so that only a sound from the next tile tap could be recorded.
        sounds.clearPlayed();
        palette.tiles.get(0).performClick();
        assertFalse(sounds.wasResourcePlayed(RawRes.guess_add));

        settings = openSettings(activity);
        tap(settings, "Off");
        assertTrue(PrefsStore.getInstance().isSoundEnabled());
        settings.dismiss();
        // The on case uses a different tile (index 1). Plays are not cleared here, but none were
        // recorded while sound was off, so this play comes from this tap.
        palette.tiles.get(1).performClick();
        assertTrue(sounds.wasResourcePlayed(RawRes.guess_add));
    }

    /** Job 14: the guide, the rating (stars stored under KEY_STAR) and more games (the store listing). */
    @Test
    public void guideRatingAndMoreGames() throws Exception {
        returningPlayer();
        GameActivity activity = start().get();
        Dialog settings = openSettings(activity);
        buttonBeside(settings, "How to play").performClick();
        idle(1000);
        Dialog guide = dialog();
        tap(guide, "Confirm");
        assertFalse(guide.isShowing());

        tap(settings, "Rate us");
        // findText returns the first star, so this gives a one-star rating.
        tap(dialog(), "\u2605");
        assertEquals(1, PrefsStore.getInstance().getInt("KEY_STAR", 0));
        tap(settings, "Rate us");
        ViewGroup stars = (ViewGroup) findText(dialog().getWindow().getDecorView(), "\u2605").getParent();
        // On reopening, the stored rating is redrawn: the first star is lit in 0xFFFFC107 and the
        // second stays dim in 0x66FFFFFF.
        assertEquals(0xFFFFC107, ((TextView) stars.getChildAt(0)).getCurrentTextColor());
        assertEquals(0x66FFFFFF, ((TextView) stars.getChildAt(1)).getCurrentTextColor());
        // The fifth star stores 5. After both ratings the rate click count stands at one.
        stars.getChildAt(4).performClick();
        idle(1000);
        assertEquals(5, PrefsStore.getInstance().getInt("KEY_STAR", 0));
        assertEquals(1, PrefsStore.getInstance().getInt("KEY_RATE_CLICK_TIMES", 0));

        tap(settings, "More games");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store listing is opened as a VIEW intent with the market scheme.
        assertEquals("market", store.getData().getScheme());
    }

    /**
     * Shared with StatisticsDialogTest, which reaches its dialog through the settings.
     */
    static Dialog openSettings(GameActivity activity) {
        activity.findViewById(IdRes.iv_setting).performClick();
        idle(1000);
        return dialog();
    }

    /** The button on the row titled title. */
    static View buttonBeside(Dialog dialog, String title) {
        // A row holds its title as child 0 and a group as child 1, whose first child is the
        // button. A row laid out in any other way would give a wrong view or a ClassCastException.
        ViewGroup row = (ViewGroup) findText(dialog.getWindow().getDecorView(), title).getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }
}
