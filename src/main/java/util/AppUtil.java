package util;

import java.util.Locale;

import app.guess.GameUtils;

public class AppUtil {
    public static String getCountry(Locale locale) {
        return locale.getCountry();
    }

    public static void removeFromMainThread(Runnable r) {
        GameUtils.removeFromMainThread(r);
    }

    public static void postToMainThreadDelayed(Runnable r, long delayMillis) {
        GameUtils.postToMainThreadDelayed(r, delayMillis);
    }
}
