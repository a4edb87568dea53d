package util;

import app.guess.GameUtils;

/** Runs code on the main thread, through GameUtils. */
public class ThreadUtil {
    public static void post(Runnable r) {
        GameUtils.postToMainThread(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        GameUtils.postToMainThreadDelayed(r, delayMillis);
    }
}
