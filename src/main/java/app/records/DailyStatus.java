/*
 * Holds one day of the daily challenge: its unlock state, the win count of each of the five
 * levels, and counts derived from those wins.
 */
package app.records;

/**
 * One day of daily challenges: its unlock state and the wins of each of the five levels.
 */
public class DailyStatus {
    /** Day start (UTC midnight of the local date, as GameUtils.todayMillis gives it). */
    public long date;
    /** 0 locked (covered), 1 unlocked. */
    public int state;
    /** The helper that stores this record; may be null. */
    public DailyRecordHelper helper;
    /** Wins of levels 1 to 5. */
    public int beginner, easy, normal, hard, expert;

    /** Levels won at least once. */
    public int getPassedCount() {
        // Each level counts once however many times it was won. Example: beginner 3, easy 0,
        // normal 1, hard 0, expert 0 gives 2.
        return (beginner > 0 ? 1 : 0) + (easy > 0 ? 1 : 0) + (normal > 0 ? 1 : 0) + (hard > 0 ? 1 : 0)
                + (expert > 0 ? 1 : 0);
    }

    public int getTotalCount() {
        return 5;
    }

    /** Levels of the day not yet won. */
    public int getRemaining() {
        // Example: with 2 levels passed out of the fixed total of 5, this returns 3.
        return getTotalCount() - getPassedCount();
    }
}
