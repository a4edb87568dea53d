/*
 * Starts the game with the shadowed connectivity service reporting a disconnected Wi-Fi network.
 * It then checks the no-network dialog: its Continue button stays disabled and back does not
 * dismiss the dialog during the hold. Once the hold has passed, Continue closes the dialog, and no
 * login streak gets saved.
 */
package com.galnono.android.game.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.galnono.android.game.guess.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.guess.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /** Job 17: offline at start, the no-network dialog shows, its button held back for the remote skip time. */
    @Test
    public void noNetworkDialogAtStart() throws Exception {
        PrefsStore.getInstance().putBoolean("KEY_GUIDE_FINISHED", true);
        // Robolectric's shadow makes the app's network check see a DISCONNECTED state; the flag is
        // set before start so the check at startup reads it.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        GameTestSupport.start();

        // Shown 1 s after start; the button waits the default 3 s.
        Dialog dialog = GameTestSupport.dialog();
        View button = GameTestSupport.findText(dialog.getWindow().getDecorView(), "Continue");
        assertTrue(GameTestSupport.findText(dialog.getWindow().getDecorView(), "No network connection*") != null);
        // While the button is held back the dialog can't be left: it is disabled and back leaves
        // the dialog showing.
        assertFalse(button.isEnabled());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Another 1.5 s passes the button hold, so Continue becomes enabled and can dismiss the
        // dialog.
        GameTestSupport.idle(1500);
        assertTrue(button.isEnabled());
        GameTestSupport.tap(dialog, "Continue");
        assertNull(GameTestSupport.dialog());
        // Offline, no login reward is offered (nothing saved).
        assertEquals("", PrefsStore.getInstance().getString("KEY_SAVED_REWARD_DAYS", ""));
    }
}
