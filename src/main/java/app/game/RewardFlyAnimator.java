/*
 * Starts a reward fly animation from the category rectangle to the toolbar rectangle with the
 * given count, using a heart icon when isBoost is true and a diamond otherwise.
 */
package app.game;

import android.graphics.Rect;
import android.widget.FrameLayout;

import util.AnimUtils;

import res.DrawableRes;

public class RewardFlyAnimator {

    public static void playRewardFly(FrameLayout container, Rect categoryCoord, Rect toolbarCoord, long count, boolean isBoost) {
        AnimUtils.flyTo(container, categoryCoord, toolbarCoord, count, isBoost? DrawableRes.lib_toolbar_heart : DrawableRes.lib_toolbar_diamond);
    }
}
