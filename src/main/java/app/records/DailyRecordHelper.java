/*
 * Stores daily challenge progress and puzzle layouts in a local SQLite database of two tables.
 * Instance methods read and write one day's DailyStatus, and each record they return carries this
 * helper so the caller can save it back. getDailyStatusRange builds a calendar of days by stepping
 * one day at a time, and getDailyAvailableCount counts the playable days since first launch. The
 * static findPuzzleLayout opens and closes its own helper, so it can be called without an
 * instance.
 */
package app.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnono.android.game.guess.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.guess.GameUtils;
import app.guess.PrefsStore;

/**
 * Daily challenge records in SQLite: table daily holds one row per day (state and wins per level);
 * table layout holds puzzle layouts (pool and code as JSON int arrays) by day and level.
 */
public class DailyRecordHelper extends SQLiteOpenHelper {
    /**
     * Stepping by a fixed 24 hours works because stored dates are midnights as
     * GameUtils.todayMillis gives them, so consecutive days are exactly this far apart.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    public DailyRecordHelper(Context context) {
        // Version 1 of daily_records.db; onCreate builds both tables only when the file does not
        // exist yet.
        super(context, "daily_records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE daily (date INTEGER PRIMARY KEY, state INTEGER, beginner INTEGER,"
                + " easy INTEGER, normal INTEGER, hard INTEGER, expert INTEGER)");
        db.execSQL("CREATE TABLE layout (date INTEGER, level INTEGER, pool TEXT, code TEXT,"
                + " PRIMARY KEY (date, level))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored record of that day, or a new (locked, unplayed) one. */
    public DailyStatus getDailyStatus(long day) {
        // When no row exists for the day, these defaults stand: state 0 (locked) and zero wins on
        // every level.
        DailyStatus s = new DailyStatus();
        s.date = day;
        s.helper = this;
        // Because date is the primary key, the query returns at most one row.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT state, beginner, easy, normal, hard, expert"
                + " FROM daily WHERE date = ?", new String[] {String.valueOf(day)})) {
            if (c.moveToFirst()) {
                s.state = c.getInt(0);
                s.beginner = c.getInt(1);
                s.easy = c.getInt(2);
                s.normal = c.getInt(3);
                s.hard = c.getInt(4);
                s.expert = c.getInt(5);
            }
        }
        return s;
    }

    public void updateDailyStatus(DailyStatus s) {
        ContentValues v = new ContentValues();
        v.put("date", s.date);
        v.put("state", s.state);
        v.put("beginner", s.beginner);
        v.put("easy", s.easy);
        v.put("normal", s.normal);
        v.put("hard", s.hard);
        v.put("expert", s.expert);
        // CONFLICT_REPLACE replaces the whole row for an existing date, so every column is written
        // each time, and a day not seen before is inserted.
        getWritableDatabase().insertWithOnConflict("daily", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** One record per day from from (inclusive) to to (exclusive). */
    public List<DailyStatus> getDailyStatusRange(long from, long to) {
        List<DailyStatus> list = new ArrayList<>();
        // Example: from = d and to = d + 3 * DAY gives the records of d, d + DAY and d + 2 * DAY.
        // When to <= from, the list is empty. Each day runs its own query, and days without a row
        // come back as default records.
        for (long day = from; day < to; day += DAY) {
            list.add(getDailyStatus(day));
        }
        return list;
    }

    /** Days that can be played: from the day of the first launch to today, both included. */
    public int getDailyAvailableCount() {
        // The first launch instant is reduced to its local yyyyMMdd date and converted back
        // through GameUtils, so the count starts at that day's boundary rather than at the launch
        // time of day.
        String first = new SimpleDateFormat("yyyyMMdd").format(new Date(PrefsStore.getInstance().getFirstLaunchTime()));
        // Integer division drops any partial day. Example: first launch three days before today
        // gives 3 + 1 = 4 playable days, and a first launch today gives 1.
        return (int) ((GameUtils.todayMillis() - GameUtils.parseDateToMillis(first)) / DAY) + 1;
    }

    /** The stored layout of that level and day, as {pool, code}, or null when there is none. */
    public static List<int[]> findPuzzleLayout(int difficulty, long day) {
        // try-with-resources closes both the cursor and the helper opened here on App.appContext,
        // even when the query throws.
        try (DailyRecordHelper helper = new DailyRecordHelper(App.appContext);
                Cursor c = helper.getReadableDatabase().rawQuery("SELECT pool, code FROM layout WHERE date = ? AND level = ?",
                new String[] {String.valueOf(day), String.valueOf(difficulty)})) {
            // The list holds pool at index 0 and code at index 1, each decoded from its stored
            // text by GameUtils.parseColors.
            return c.moveToFirst() ? Arrays.asList(GameUtils.parseColors(c.getString(0)), GameUtils.parseColors(c.getString(1))) : null;
        }
    }
}
