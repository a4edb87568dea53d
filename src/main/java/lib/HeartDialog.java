/*
 * Shows hearts against the limit, plus a countdown, with buttons to buy a heart or watch a video
 * for one. The constructor builds every view and fills the first values through update. The caller
 * attaches the listeners afterwards and calls update again to refresh the same views without
 * rebuilding them.
 */
package lib;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseDialog;
import res.DrawableRes;
import res.StringIds;
import ui.UiTheme;
import util.TimeFormatter;
import util.ResUtil;

/**
 * The hearts of the limit, the time to the next heart (mm:ss), a button that buys a heart for
 * two diamonds and a video button (only when an ad can be shown).
 */
public class HeartDialog extends BaseDialog {
    private final long heartLimit;
    private final TextView heartView;
    private final TextView timeView;
    private final TextView buyButton;
    private final TextView videoButton;

    public HeartDialog(Activity activity, long hearts, long remainingMillis, long heartLimit, boolean canShowAd) {
        super(activity);
        this.heartLimit = heartLimit;
        createFrame(null);
        addCloseIcon();
        // Kept so update can rewrite it; its label and value start as null.
        heartView = addIconRow(null, DrawableRes.lib_toolbar_heart, null);
        timeView = text(activity, null, 18);
        addContent(timeView, WRAP);
        // The price the game takes for one heart (GameActivity's buy listener).
        buyButton = addButton("-2", UiTheme.get().yellowButtonBackground, null);
        setIcon(buyButton, UiTheme.get().diamondIcon);
        videoButton = addButton(ResUtil.getString(StringIds.lib_video), UiTheme.get().blueButtonBackground, null);
        setIcon(videoButton, UiTheme.get().playIcon);
        // The video button is always built but set to GONE when no ad can be shown, so it takes no
        // space.
        videoButton.setVisibility(canShowAd ? View.VISIBLE : View.GONE);
        update(hearts, remainingMillis);
    }

    public void setVideoListener(View.OnClickListener l) {
        videoButton.setOnClickListener(l);
    }

    public void setBuyListener(View.OnClickListener l) {
        buyButton.setOnClickListener(l);
    }

    /** Shows the hearts and the time to the next heart in place. */
    public void update(long hearts, long remainingMillis) {
        // For example, 3 hearts with a limit of 5 reads "3/5".
        heartView.setText(hearts + "/" + heartLimit);
        // Milliseconds are cut down to whole seconds before formatting; for example, 125999 ms
        // becomes 125 s.
        timeView.setText(TimeFormatter.format(remainingMillis / 1000));
    }
}
