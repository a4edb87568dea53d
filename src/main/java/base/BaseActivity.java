/*
 * Provides a base Activity with a full-screen loading overlay: a dimmed layer with a centred
 * spinner. The overlay is created the first time it is shown and then just shown or hidden.
 */
package base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Base of the game's activities, with a loading overlay that blocks touches while shown. */
public class BaseActivity extends Activity {
    private View loading;

    public void showLoading() {
        // Created only once; later calls reuse the same overlay and only make it visible.
        if (loading == null) {
            FrameLayout overlay = new FrameLayout(this);
            // Half-transparent black dims the screen behind the spinner.
            overlay.setBackgroundColor(0x80000000);
            // A clickable overlay consumes touches, so the views under it get none while it is
            // shown.
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // addContentView places the overlay above the existing content, filling the window.
            addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loading = overlay;
        }
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Does nothing before showLoading has created the overlay.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
