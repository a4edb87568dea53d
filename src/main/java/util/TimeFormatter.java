/*
 * Elapsed-time text for the game clock.
 */
package util;

import java.util.Locale;

public class TimeFormatter {
    /** Seconds as mm:ss, e.g. 75 gives "01:15". */
    public static String format(long seconds) {
        // Minutes are not capped: 3700 gives "61:40". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
