/*
 * dp turns dp into pixels, rounded to nearest: 5 dp at density 1.5 gives 8.
 */
package util;

import com.galnono.android.game.guess.App;

public class DpUtil {
    public static int dp(int dp) {
        return (int) (dp * App.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
