/*
 * Builds the lose screen and hands control back through three listeners: primary, second (video)
 * and neutral (the close icon). The caller puts its own view into the slot through addView. It
 * uses lock and isLocked to ignore taps that come within LOCK_MILLIS of one already handled, and
 * setRevived to report, once the dialog closes, whether play goes on.
 */
package lib;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseDialog;
import res.StringIds;
import ui.UiTheme;
import util.ResUtil;

/**
 * Shown when a round is lost: the fail icon, the title, a slot for the lost row, a primary button
 * (its icon and text), a second, video button, and the close icon as the neutral way out.
 */
public class LoseDialog extends BaseDialog {
    /** How long lock() keeps the buttons from acting again. */
    private static final long LOCK_MILLIS = 1000L;

    private final FrameLayout slot;
    private final TextView primaryButton;
    private final TextView secondButton;
    /**
     * Starts one full lock period in the past, so isLocked is false from the start even when
     * uptime is small.
     */
    private long lockTime = -LOCK_MILLIS;
    private boolean revived;

    public LoseDialog(Activity activity, int iconRes, int buttonIconRes, String buttonText) {
        super(activity);
        createFrame(null);
        addCloseIcon();
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        // Inserted at index 0 of panel, ahead of everything createFrame already put there.
        panel.addView(icon, 0);
        slot = new FrameLayout(activity);
        // The slot stays empty until addView fills it.
        addContent(slot, MATCH);
        primaryButton = addButton(buttonText, UiTheme.get().greenButtonBackground, null);
        setIcon(primaryButton, buttonIconRes);
        secondButton = addButton(ResUtil.getString(StringIds.lib_video), UiTheme.get().blueButtonBackground, null);
        setIcon(secondButton, UiTheme.get().playIcon);
    }

    /** The space between the icon and the title, in px. */
    public void setTopMargin(float px) {
        ((LinearLayout.LayoutParams) frameTitle.getLayoutParams()).topMargin = (int) px;
    }

    public void addView(View view, FrameLayout.LayoutParams params) {
        slot.addView(view, params);
    }

    /** Keeps the buttons from acting for a moment, so a double tap acts once. */
    public void lock() {
        // Only records the time. Callers must check isLocked themselves, because nothing here
        // blocks the listeners.
        lockTime = SystemClock.uptimeMillis();
    }

    public boolean isLocked() {
        // Example: lock at 5000 ms. A tap at 5600 is still locked; one at 6000 is not.
        return SystemClock.uptimeMillis() - lockTime < LOCK_MILLIS;
    }

    public void setSecondButtonVisible(boolean visible) {
        secondButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSecondListener(View.OnClickListener l) {
        secondButton.setOnClickListener(l);
    }

    public void setPrimaryListener(View.OnClickListener l) {
        primaryButton.setOnClickListener(l);
    }

    public void setNeutralListener(View.OnClickListener l) {
        // The neutral action is the click on closeView, the close icon.
        closeView.setOnClickListener(l);
    }

    /** Set when the player goes on with an extra row; read as isPlayAgain when it closes. */
    public void setRevived(boolean revived) {
        // Only stored here; it is read back only through isPlayAgain.
        this.revived = revived;
    }

    public boolean isPlayAgain() {
        return revived;
    }
}
