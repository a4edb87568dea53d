/*
 * Passes debug and error messages to android.util.Log only when AppConfig.debug is true. Otherwise
 * nothing is logged and 0 is returned.
 */
package app.guess;

import android.util.Log;

import res.AppConfig;

public class LogUtils {
    public static int debugLog(String tag, String msg) {
        if (AppConfig.debug) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int errorLog(String tag, String msg) {
        if (AppConfig.debug) {
            return Log.e(tag, msg);
        }
        return 0;
    }
}
