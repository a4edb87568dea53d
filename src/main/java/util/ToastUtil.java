/*
 * Shows a string resource as a system toast through the application context, so no activity is
 * needed.
 */
package util;

import android.widget.Toast;

import com.galnono.android.game.guess.App;

public class ToastUtil {
    /** duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static void show(int stringRes, int duration) {
        Toast.makeText(App.appContext, stringRes, duration).show();
    }
}
