/*
 * Coin-style fly animations built from temporary ImageViews added to a FrameLayout, each removing
 * itself when its animation ends.
 */
package util;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * View animations.
 */
public class AnimUtils {

    /**
     * Flies count icons (drawableRes), one after another, from the centre of from to the centre
     * of to inside container, and removes each when it lands. The rects are in window
     * coordinates (getGlobalVisibleRect); each icon takes the size of to. RewardFlyAnimator hands
     * in the reward amount, so one icon flies per unit.
     */
    public static void flyTo(final FrameLayout container, Rect from, Rect to, long count, int drawableRes) {
        Point offset = new Point();
        // offset receives the container's top-left corner in window coordinates, used to turn the
        // window rects into the container's own coordinates.
        container.getGlobalVisibleRect(new Rect(), offset);
        for (int i = 0; i < count; i++) {
            final ImageView icon = new ImageView(container.getContext());
            icon.setImageResource(drawableRes);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(to.width(), to.height());
            // Example: container at (0, 100), from centred at (200, 500), to 60×60 gives margins
            // (170, 370), which puts the icon's centre on from's centre.
            lp.leftMargin = from.centerX() - offset.x - to.width() / 2;
            lp.topMargin = from.centerY() - offset.y - to.height() / 2;
            container.addView(icon, lp);
            // Moves by the distance between the two centres. Starts are 120 ms apart, so with 5
            // icons the last starts at 480 ms and lands at 1080 ms. A count of 0 adds nothing.
            icon.animate().translationX(to.centerX() - from.centerX()).translationY(to.centerY() - from.centerY())
                    .setStartDelay(i * 120L).setDuration(600L).withEndAction(() -> container.removeView(icon));
        }
    }
}
