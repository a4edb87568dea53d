/*
 * Created only through show. Each star's click sets rated before dismissing. The dismiss listener
 * uses that flag, so onCancel runs only when no star was chosen, however the dialog is closed.
 */
package lib;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseDialog;
import res.StringIds;
import util.ResUtil;

/**
 * Five stars to rate the game. Choosing one calls onRated(star), and five stars also run the
 * rate action; closing without choosing calls onCancel.
 */
public class RatingDialog extends BaseDialog {

    public interface Listener {
        void onRated(int star);

        void onCancel();
    }

    private boolean rated;

    private RatingDialog(Activity activity, int currentStars, Listener listener, Runnable onRateClick) {
        super(activity);
        createFrame(ResUtil.getString(StringIds.lib_app_rate));
        addCloseIcon();
        addText(ResUtil.getString(StringIds.lib_app_rate_hint), 16);
        LinearLayout stars = new LinearLayout(activity);
        for (int i = 1; i <= 5; i++) {
            // A final copy of i for the click lambda.
            final int star = i;
            TextView view = text(activity, "\u2605", 40);
            // Lit up to the stars given before.
            view.setTextColor(i <= currentStars ? 0xFFFFC107 : 0x66FFFFFF);
            view.setOnClickListener(v -> {
                // Set before dismiss, so the dismiss listener skips onCancel.
                rated = true;
                listener.onRated(star);
                if (star == 5) {
                    // The rate action runs after onRated, and only for five stars.
                    onRateClick.run();
                }
                dismiss();
            });
            stars.addView(view);
        }
        addContent(stars, WRAP);
        setOnDismissListener(d -> {
            if (!rated) {
                listener.onCancel();
            }
        });
    }

    public static void show(Activity activity, int currentStars, Listener listener, Runnable onRateClick) {
        new RatingDialog(activity, currentStars, listener, onRateClick).show();
    }
}
