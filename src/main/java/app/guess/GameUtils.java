/*
 * Static helpers that convert color arrays to and from JSON with Gson, turn yyyyMMdd strings into
 * epoch milliseconds, and post work to the Android main thread through one lazily created Handler.
 */
package app.guess;

import android.os.Handler;
import android.os.Looper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.Gson;

public class GameUtils {
    public static Handler mainHandler;
    public static Object lock = new Object();

    public static int[] parseColors(String json) {
        return new Gson().fromJson(json, int[].class);
    }

    public static String serializeColors(int[] colors) {
        return new Gson().toJson(colors);
    }

    /**
     * The date is parsed as midnight UTC. A string that does not match yields 0 after its stack
     * trace is printed.
     */
    public static long parseDateToMillis(String date) {
        try {
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static String todayDateString() {
        // Formats in the device's default time zone, so todayMillis gives UTC midnight of the
        // local calendar day.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static long todayMillis() {
        return parseDateToMillis(todayDateString());
    }

    public static Handler getMainHandler() {
        // The handler is created once under the lock and bound to the main looper, so posted
        // runnables run on the UI thread whatever thread posts them.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void removeFromMainThread(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void postToMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postToMainThreadDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }
}
