/*
 * Covers the first-launch guide drawn in the activity's animation container. The test taps through
 * it and compares the guide's highlight rectangle and hint text with the views it should point at.
 * The guide moves from the palette to Confirm as the row fills, then removes itself and leaves the
 * detail dialog for the first guess. A second test shows back closes the guide without leaving the
 * game.
 */
package guessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.galnono.android.game.guess.GameTestSupport;
import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.fragment.GuideView;
import com.galnono.android.game.guess.view.NextHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Global visible rectangles put the views and the guide's highlight in the same screen
     * coordinates, so they can be compared with equals.
     */
    private static Rect rect(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    /** Job 2: a first launch highlights the palette, then Confirm, and explains the first guess. */
    @Test
    public void firstLaunchGuidesTheFirstGuess() throws Exception {
        GameActivity activity = GameTestSupport.start().get();
        // The guide is the first child of the animation container while it is showing.
        GuideView guide = (GuideView) activity.animationContainer.getChildAt(0);
        NextHolderView palette1 = activity.findViewById(IdRes.next_holder11);
        NextHolderView palette2 = activity.findViewById(IdRes.next_holder12);
        // The first highlight covers both palette rows, so it is the union of their two
        // rectangles.
        Rect palettes = rect(palette1);
        palettes.union(rect(palette2));
        assertEquals(palettes, guide.highlightRect);
        assertEquals("Tap the colours below to fill the four slots of the row.", guide.hintText.getText().toString());
        // The guide-finished flag is already stored while the guide is still on screen.
        assertTrue(PrefsStore.getInstance().getBoolean("KEY_GUIDE_FINISHED", false));

        // Four taps on the first palette row's tiles fill the four slots of the row.
        for (int i = 0; i < 4; i++) {
            palette1.tiles.get(i).performClick();
        }
        // The hint moves to the next step only after a short delay, so the clock is advanced
        // first.
        GameTestSupport.idle(500);
        assertEquals("Tap Confirm to check your guess.", guide.hintText.getText().toString());
        View confirm = activity.findViewById(IdRes.v_guess_confirm);
        assertEquals(rect(confirm), guide.highlightRect);

        confirm.performClick();
        GameTestSupport.idle(1000);
        // Confirming removes the guide from its parent and opens the detail dialog for the first
        // guess.
        assertNull(guide.getParent());
        Dialog detail = GameTestSupport.dialog();
        assertNotNull(detail);
        // The per-peg results are fixed, so on a first launch the code and the first four palette
        // colours always give this mix: one absent, two exact, one misplaced.
        assertEquals("Not in the code", ((TextView) detail.findViewById(IdRes.tv_first)).getText().toString());
        assertEquals("Right colour, right place", ((TextView) detail.findViewById(IdRes.tv_second)).getText().toString());
        assertEquals("Right colour, right place", ((TextView) detail.findViewById(IdRes.tv_third)).getText().toString());
        assertEquals("Right colour, wrong place", ((TextView) detail.findViewById(IdRes.tv_fourth)).getText().toString());
        // Row 2 shown means the guess was taken as an ordinary row.
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.next_holder2).getVisibility());
    }

    /** Job 2: back closes the guide and keeps the game open. */
    @Test
    public void backClosesTheGuide() throws Exception {
        GameActivity activity = GameTestSupport.start().get();
        assertTrue(activity.gameBoard.isGuideShowing());
        // Back goes to the guide first: it closes and empties the container, and the activity does
        // not finish.
        activity.onBackPressed();
        GameTestSupport.idle(500);
        assertFalse(activity.gameBoard.isGuideShowing());
        assertEquals(0, activity.animationContainer.getChildCount());
        assertFalse(activity.isFinishing());
    }
}
