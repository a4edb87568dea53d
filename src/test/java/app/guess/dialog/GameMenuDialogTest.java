/*
 * Checks the theme menu, whose tiles are the piece styles followed by the backgrounds. Tapping a
 * locked tile opens a price prompt. Paying with diamonds unlocks the tile. The tests follow the
 * diamond count, the stored style or background, and what the board and background view show.
 * tile() finds tiles by their position in layout order. Tiles 0 to 2 are the piece styles, so
 * background n is tile 3 + n. Picking a picture goes through a content picker, and the decode
 * finishes off the main looper, so waitFor mixes real sleeps with looper idling.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.view.NextHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.guess.PrefsStore;
import res.DrawableRes;
import res.IdRes;
import res.PieceStyles;

@RunWith(RobolectricTestRunner.class)
public class GameMenuDialogTest {

    /** Job 15: a piece style and a background unlocked with diamonds, then chosen; the board and screen redrawn. */
    @Test
    public void unlockAndChoosePieceStyleAndBackgrounds() throws Exception {
        returningPlayer();
        // 110 diamonds pays for all three unlocks below: 110 - 30 - 50 - 20 leaves the 10 checked
        // later.
        PrefsStore.getInstance().setDiamondNum(110);
        GameActivity activity = start().get();
        Dialog menu = openMenu(activity);
        tile(menu, 1).performClick();
        idle(1000);
        tap(dialog(), "-30");
        assertEquals(80, PrefsStore.getInstance().getDiamondNum());
        // Unlocking a piece style only adds it to the owned ones; style 1 stays chosen until the
        // tile is tapped again.
        assertEquals(1, PrefsStore.getInstance().getPieceStyle());
        // Once owned, the tile no longer shows its price.
        assertNull(findText(tile(menu, 1), "30"));
        tile(menu, 1).performClick();
        assertEquals(2, PrefsStore.getInstance().getPieceStyle());
        // Piece styles are numbered from 1, so tile 1 is style 2; its sheet is decoded here to
        // compare pixels with what the palette draws.
        Bitmap sheet = BitmapFactory.decodeResource(activity.getResources(), PieceStyles.getResId(2));
        assertTrue(((NextHolderView) activity.findViewById(IdRes.next_holder11)).tiles.get(0).cellBitmap.sameAs(sheet));
        // choosing an owned style keeps the others owned
        tile(menu, 2).performClick();
        idle(1000);
        tap(dialog(), "-50");
        // The owned list keeps every unlocked style, with style 1 owned from the start.
        assertEquals(Arrays.asList(1, 2, 3), PrefsStore.getInstance().getPieceStyles());

        tile(menu, 3 + 1).performClick();
        idle(1000);
        tap(dialog(), "-20");
        assertEquals(10, PrefsStore.getInstance().getDiamondNum());
        // Unlike a piece style, a background is chosen as soon as it is paid for: tile 3 + 1 gives
        // background 15.
        assertEquals(15, PrefsStore.getInstance().getBackground());
        assertBackground(activity, DrawableRes.lib2_bg_15);
        // Background tile 6 is chosen with no price prompt, so it is already owned.
        tile(menu, 3 + 6).performClick();
        assertEquals(29, PrefsStore.getInstance().getBackground());
        assertBackground(activity, DrawableRes.lib2_bg_29);
    }

    /** Job 15: the last tile, once unlocked, lets the player pick a picture that becomes the background; an unreadable file changes nothing. */
    @Test
    public void pickedPictureBecomesBackground() throws Exception {
        returningPlayer();
        PrefsStore.getInstance().setDiamondNum(50);
        GameActivity activity = start().get();
        Dialog menu = openMenu(activity);
        // Tile 3 + 16 is the last tile, which unlocks a picture from the device; its 50 diamonds
        // use up all the player has.
        tile(menu, 3 + 16).performClick();
        idle(1000);
        tap(dialog(), "-50");
        assertEquals(0, PrefsStore.getInstance().getDiamondNum());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A 200 by 100 PNG is served through the shadow content resolver at a content URI, so that
        // the picker result can be read like a real file.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://picker/picture");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setDataAndType(uri, "image/png"));
        // The loading overlay is the parent of the first ProgressBar on screen; the overlay is
        // what shows and hides, not the bar itself.
        View loading = (View) views(activity.getWindow().getDecorView(), v -> v instanceof ProgressBar).get(0).getParent();
        waitFor(() -> loading.getVisibility() == View.GONE);
        // A picked picture is stored under the background value 99999, and choosing it closes the
        // menu.
        assertEquals(99999, PrefsStore.getInstance().getBackground());
        assertFalse(menu.isShowing());
        ImageView bg = activity.findViewById(IdRes.v_background);
        Bitmap shown = ((BitmapDrawable) bg.getDrawable()).getBitmap();
        // The 200 by 100 picture is shown as a 720 by 1280 bitmap, so it is scaled to that size
        // rather than shown at its own size.
        assertEquals(720, shown.getWidth());
        assertEquals(1280, shown.getHeight());

        // A file that can't be read changes nothing, and the loading view goes away.
        activity.onActivityResult(801, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(new File(activity.getCacheDir(), "gone.png")), "image/png"));
        // The overlay shows at once, before the read fails.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(99999, PrefsStore.getInstance().getBackground());
        // The same bitmap object stays on screen, so the failed read left the background view
        // untouched.
        assertSame(shown, ((BitmapDrawable) bg.getDrawable()).getBitmap());
    }

    /** Rule: with too few diamonds the unlock prompt offers diamonds instead, and nothing is unlocked. */
    @Test
    public void tooFewDiamondsOffersDiamondsAndUnlocksNothing() throws Exception {
        returningPlayer();
        PrefsStore.getInstance().setDiamondNum(10);
        // a piece list saved empty reads as style 1
        PrefsStore.getInstance().setPieceStyles(new ArrayList<>());
        GameActivity activity = start().get();
        Dialog menu = openMenu(activity);
        tile(menu, 2).performClick();
        idle(1000);
        // 10 diamonds is below the 50 that style 3 costs, so the prompt changes to an offer.
        assertNotNull(findText(dialog().getWindow().getDecorView(), "Not enough diamonds"));
        tap(dialog(), "Get diamonds");
        assertNotNull(findText(dialog().getWindow().getDecorView(), "Diamonds"));
        // Following the offer opens the diamonds dialog but spends nothing and unlocks nothing;
        // the tile keeps its price.
        assertEquals(10, PrefsStore.getInstance().getDiamondNum());
        assertEquals(50, PieceStyles.getCost(3));
        assertEquals(1, PrefsStore.getInstance().getPieceStyle());
        assertNotNull(findText(tile(menu, 2), "50"));
    }

    /**
     * The dialog that iv_theme opens, after a second of looper time for it to appear.
     */
    static Dialog openMenu(GameActivity activity) {
        activity.findViewById(IdRes.iv_theme).performClick();
        idle(1000);
        return dialog();
    }

    /** The index-th tile of the menu: the piece styles first, then the backgrounds. */
    static View tile(Dialog menu, int index) {
        // A tile is a clickable FrameLayout whose parent is a LinearLayout. Counting runs
        // depth-first, so the index depends on the menu's layout order.
        return views(menu.getWindow().getDecorView(),
                v -> v instanceof FrameLayout && v.hasOnClickListeners() && v.getParent() instanceof LinearLayout).get(index);
    }

    /** The views under root that match, in layout order. */
    static List<View> views(View root, Predicate<View> match) {
        // Walks the tree in pre-order, so a parent comes before its children. The loop's
        // instanceof test stops at once for a view that is not a group, which then adds only
        // itself.
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /**
     * Each round sleeps 50 ms of real time and then idles the looper for 50 ms, so work on other
     * threads can post its result back. After 100 rounds (about 5 s) the final assert fails the
     * test instead of letting it hang.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void assertBackground(GameActivity activity, int res) {
        ImageView bg = activity.findViewById(IdRes.v_background);
        // getDrawable returns a new drawable on each call, so the two are compared by constant
        // state to show that the view shows that resource.
        assertSame(activity.getDrawable(res).getConstantState(), bg.getDrawable().getConstantState());
    }
}
