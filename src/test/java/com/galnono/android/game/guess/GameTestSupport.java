/*
 * Helpers shared by the app's Robolectric tests. start() clears the HeartManager and
 * GameItemRegistry singletons first, so each test gets a fresh game, since statics survive between
 * tests in one JVM. PrefsStore is not cleared, so tests write their preferences before start.
 * returningPlayer keeps the guide and the login reward out of the way. Tests then find views by
 * shown text or id, and tap() clicks the view and gives the looper a second to react.
 */
package com.galnono.android.game.guess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.guess.activity.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.guess.PrefsStore;
import app.guess.game.GameItemRegistry;
import lib.HeartManager;
import util.DateUtil;

/** Starts the app as its host does and finds what is on screen. */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /** Drops the singletons a new process would not have (Robolectric keeps statics between tests). */
    public static void newProcess() throws Exception {
        // HeartManager keeps its instance in a private field, so reflection is needed to clear it.
        // The registry's field can be set directly.
        GameItemRegistry.instance = null;
        Field hearts = HeartManager.class.getDeclaredField("instance");
        hearts.setAccessible(true);
        hearts.set(null, null);
    }

    /** A returning player: the guide was seen and today's login reward taken. */
    public static void returningPlayer() {
        PrefsStore.getInstance().putBoolean("KEY_GUIDE_FINISHED", true);
        // Stores today's day index as a string, so the daily reward reads as already taken and its
        // dialog does not open on start.
        PrefsStore.getInstance().putString("KEY_SAVED_REWARD_DAYS", "" + DateUtil.dayIndex(System.currentTimeMillis()));
    }

    /** Creates, starts and resumes GameActivity in a fresh process and runs its first seconds. */
    public static ActivityController<GameActivity> start() throws Exception {
        newProcess();
        // setup() takes the activity through create, start and resume. The three seconds of looper
        // time let delayed start-up work and dialogs run.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle(3000);
        return controller;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The most recent dialog, if it is still showing. */
    public static Dialog dialog() {
        // A dismissed dialog stays the latest one, so it is reported as null rather than returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // it is missing.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text equals (or, with a trailing "*", starts with) text. */
    public static TextView findText(View root, String text) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped with its whole
        // subtree, so hidden text never matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String s = ((TextView) root).getText().toString();
            // A trailing star turns the text into a prefix: "Ready*" matches "Ready now". Text
            // whose last character is a real star can therefore not be matched exactly.
            if (text.endsWith("*") ? s.startsWith(text.substring(0, text.length() - 1)) : s.equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text inside the dialog (or its nearest clickable parent) and lets it run. */
    public static void tap(Dialog dialog, String text) {
        // Text is searched for only inside the dialog, and a missing match fails the test here,
        // with the text in the message.
        View view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        // Climbs to the nearest clickable ancestor. If none is clickable, the top view reached is
        // clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1000);
    }
}
