/*
 * Builds a rounded label, adds it centred on top of the activity's content frame, and drives its
 * whole lifetime through chained view animations. The view removes itself at the end, so nothing
 * needs to be kept or cancelled.
 */
package toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.DpUtil;

/**
 * A short pop-up "reason +N" over the activity: it scales in, stays a moment, fades out and is
 * removed.
 */
public class RewardToast {

    private final Activity activity;
    private final String text;

    public RewardToast(Activity activity, String reason, long amount) {
        this.activity = activity;
        // Example: reason "Coins" and amount 5 give "Coins  +5", with two spaces before the plus
        // sign.
        text = reason + "  +" + amount;
    }

    public void show() {
        // The activity's content FrameLayout; adding the label there draws it above the layout
        // without changing it.
        final FrameLayout root = activity.findViewById(android.R.id.content);
        final TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        // Sizes go through DpUtil, so padding and corner radius look the same at any screen
        // density.
        view.setPadding(DpUtil.dp(24), DpUtil.dp(12), DpUtil.dp(24), DpUtil.dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DpUtil.dp(24));
        view.setBackground(bg);
        // WRAP_CONTENT with CENTER gravity sizes the label to its text and puts it in the middle
        // of the screen.
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts invisible at scale 0; with the default pivot at the view's centre it grows from
        // its middle.
        view.setScaleX(0f);
        view.setScaleY(0f);
        // Timeline: 200 ms scale-in, a 1500 ms pause, a 300 ms fade, then removal from root, about
        // 2 s in total. Because removal is the last end action, repeated toasts don't leave views
        // behind. show must run on the main thread.
        view.animate().scaleX(1f).scaleY(1f).setDuration(200L).withEndAction(() ->
                view.animate().alpha(0f).setStartDelay(1500L).setDuration(300L)
                        .withEndAction(() -> root.removeView(view)));
    }
}
