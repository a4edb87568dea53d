/*
 * Plays a burst of eleven fire sprites at random spots in a FrameLayout. Each sprite is a randomly
 * picked drawable that grows from zero to 1.8 times its size, then fades out. Each sprite has its
 * own AnimatorSet, started 200 ms after the previous one, and removes itself from the layout when
 * that set ends.
 */
package app.guess;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Random;

import res.DrawableRes;

public class FireEffect {
    /**
     * Keys must run from 0 to size-1 with no gaps, because a key is drawn with nextInt(size()).
     */
    public static HashMap<Integer, Integer> fireResources;

    static {
        fireResources = new HashMap<>();
        fireResources.put(0, DrawableRes.guess_fire_01);
        fireResources.put(1, DrawableRes.guess_fire_02);
        fireResources.put(2, DrawableRes.guess_fire_03);
        fireResources.put(3, DrawableRes.guess_fire_04);
        fireResources.put(4, DrawableRes.guess_fire_05);
        fireResources.put(5, DrawableRes.guess_fire_06);
    }

    public static void showFireEffect(final FrameLayout rootView, Rect pos) {
        for (int i = 0; i <= 10; i++) {
            final ImageView iw = new ImageView(rootView.getContext());
            iw.setImageResource(fireResources.get(new Random().nextInt(fireResources.size())));
            // Side length lies from width/8 to just under width/4, so an 800 px root gives 100 to
            // 199 px. nextInt needs a positive bound, so the root must be laid out and at least 8
            // px wide.
            int size = (rootView.getWidth() / 8) + new Random().nextInt(rootView.getWidth() / 8);
            // With TOP|LEFT gravity, setX/setY position the sprite from the top-left corner.
            rootView.addView(iw, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
            // These offsets keep the unscaled square inside the root. Each bound must be positive,
            // or nextInt throws.
            int x = new Random().nextInt(rootView.getWidth() - size);
            int y = new Random().nextInt(rootView.getHeight() - size);
            int x2 = Math.min(Math.max(x, 0), rootView.getWidth() - size);
            int y2 = Math.min(Math.max(y, 0), rootView.getHeight() - size);
            iw.setX(x2);
            iw.setY(y2);
            iw.setScaleX(0.0f);
            iw.setScaleY(0.0f);
            // The eleventh sprite (i = 10) starts 2000 ms after the call.
            int startDelay = i * 200;
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iw, View.SCALE_X, 0.0f, 1.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iw, View.SCALE_Y, 0.0f, 1.8f);
            scaleX.setInterpolator(new DecelerateInterpolator(1.5f));
            scaleY.setInterpolator(new DecelerateInterpolator(1.5f));
            scaleX.setDuration(1200 + 400);
            scaleY.setDuration(1200 + 400);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rootView.removeView(iw);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ObjectAnimator alpha = ObjectAnimator.ofFloat(iw, View.ALPHA, 1.0f, 0.0f);
            // The fade runs from 1080 to 2280 ms after the set starts and overlaps the end of the
            // 1600 ms growth, so the set ends at 2280 ms.
            alpha.setStartDelay(1080L);
            alpha.setDuration(1200L);
            set.setStartDelay(startDelay);
            set.playTogether(scaleX, scaleY, alpha);
            set.start();
        }
    }
}
