/*
 * Three preference counters drive the review prompt. prepare counts finished games, markAsked
 * counts prompts, and markDone stops the prompts for good. shouldAsk combines all three: with 3
 * and 2, the prompt may appear from the third game on, and at most twice.
 */
package lib;

import app.guess.PrefsStore;

/**
 * When to ask for a review: once the finished games reach minPlayTimes, while the asks stay under
 * maxReAskTimes and no review was done. Counts are kept in preferences.
 */
public class ReviewHelper {
    /** Until configured, the remote-config defaults. */
    private static int minPlayTimes = 3;
    private static int maxReAskTimes = 2;

    /**
     * These values last only for this process; they are not stored.
     */
    public static void configure(int minPlays, int maxReAsks) {
        minPlayTimes = minPlays;
        maxReAskTimes = maxReAsks;
    }

    public static boolean shouldAsk() {
        PrefsStore p = PrefsStore.getInstance();
        return !p.getBoolean("KEY_REVIEW_DONE", false) && p.getInt("KEY_REVIEW_PLAYS", 0) >= minPlayTimes
                && p.getInt("KEY_REVIEW_ASKS", 0) < maxReAskTimes;
    }

    /** Counts a finished game. */
    public static void prepare() {
        count("KEY_REVIEW_PLAYS");
    }

    public static void markAsked() {
        count("KEY_REVIEW_ASKS");
    }

    public static void markDone() {
        PrefsStore.getInstance().putBoolean("KEY_REVIEW_DONE", true);
    }

    private static void count(String key) {
        // Reads the count, then writes it back plus one; a missing key counts from 0.
        PrefsStore.getInstance().putInt(key, PrefsStore.getInstance().getInt(key, 0) + 1);
    }
}
