/*
 * Builds a grid of reward cells, four to a row, from parallel lists of amounts and labels, and
 * highlights the cell for loginDay. A heart button under the grid records that the reward was
 * taken that way and closes the dialog. dismiss saves where today's cell sits on screen before
 * closing. The caller can then read isVideoReward and that Rect.
 */
package lib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ui.BaseDialog;
import res.DrawableRes;
import ui.UiTheme;
import util.DpUtil;

/**
 * The seven days of the login reward, each with its label and diamonds, today's marked. Besides
 * the positive button, a second button takes today's reward as hearts (isVideoReward).
 */
public class LoginRewardDialog extends BaseDialog {
    /**
     * Set only for the cell of loginDay.
     */
    private View todayCell;
    /**
     * Empty until dismiss fills it. The same object is reused and never replaced.
     */
    private final Rect todayRect = new Rect();
    private boolean videoReward;

    /** loginDay counts from 1; day n shows rewards.get(n - 1) under dayLabels.get(n - 1). */
    public LoginRewardDialog(Activity activity, String title, int loginDay, List<Integer> rewards, List<String> dayLabels) {
        super(activity);
        createFrame(title);
        UiTheme.Builder theme = UiTheme.get();
        LinearLayout row = null;
        for (int i = 0; i < rewards.size(); i++) {
            // A new row starts at every fourth cell, so seven rewards give one row of 4 and one of
            // 3.
            if (i % 4 == 0) {
                row = new LinearLayout(activity);
                // A weight sum of 4 keeps each cell a quarter of the width even in a short last
                // row, which the gravity centres.
                row.setWeightSum(4);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                addContent(row, MATCH);
            }
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            int p = DpUtil.dp(6);
            cell.setPadding(p, p, p, p);
            // loginDay counts from 1, so index loginDay - 1 is today.
            cell.setBackgroundResource(i == loginDay - 1 ? theme.contentSelectedBackground : theme.contentBackground);
            cell.addView(text(activity, dayLabels.get(i), 14));
            TextView reward = text(activity, "+" + rewards.get(i), 16);
            setIcon(reward, theme.diamondIcon);
            // The icon stands above the amount, as the cell is narrow.
            reward.setCompoundDrawables(null, reward.getCompoundDrawables()[0], null, null);
            cell.addView(reward);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, WRAP, 1);
            lp.leftMargin = lp.rightMargin = DpUtil.dp(3);
            row.addView(cell, lp);
            if (i == loginDay - 1) {
                todayCell = cell;
            }
        }
        // The other way to take today's reward: as hearts (GameActivity grants it by HeartManager).
        TextView video = addButton("+" + rewards.get(loginDay - 1), theme.blueButtonBackground, v -> {
            // The flag is set before dismiss, so anything reacting to the close already sees it.
            videoReward = true;
            dismiss();
        });
        setIcon(video, DrawableRes.lib_toolbar_heart);
    }

    /** True when the player took the reward by video. */
    public boolean isVideoReward() {
        return videoReward;
    }

    /** Today's cell on screen, as it was when the dialog closed. */
    public Rect getWeeks() {
        return todayRect;
    }

    @Override
    public void dismiss() {
        // isShown is false when the cell or one of its ancestors is not visible. In that case the
        // Rect keeps its earlier value, which starts out empty.
        if (todayCell != null && todayCell.isShown()) {
            int[] at = new int[2];
            todayCell.getLocationOnScreen(at);
            // In screen coordinates, a 120×150 cell at (40, 600) gives Rect(40, 600, 160, 750).
            todayRect.set(at[0], at[1], at[0] + todayCell.getWidth(), at[1] + todayCell.getHeight());
        }
        // The cell is measured before super.dismiss, while its views are still on screen.
        super.dismiss();
    }
}
