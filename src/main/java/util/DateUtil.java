/*
 * Whole-day arithmetic for local dates.
 */
package util;

import java.text.ParseException;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Days since the epoch, counted in the device's time zone. */
    public static long dayIndex(long millis) {
        // Adding the zone offset before dividing makes days break at local midnight. At UTC+2,
        // 23:00 UTC is already 01:00 local and counts as the next day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY;
    }

    /** Days between two day indices given as strings, e.g. "19001" and "19000" give 1. */
    public static long daysBetween(String a, String b) throws ParseException {
        try {
            // The absolute difference, so the order of the arguments doesn't matter.
            return Math.abs(Long.parseLong(a) - Long.parseLong(b));
        } catch (NumberFormatException e) {
            // A non-numeric string becomes a ParseException naming both inputs, with error offset
            // 0.
            throw new ParseException(a + " / " + b, 0);
        }
    }
}
