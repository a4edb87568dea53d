/*
 * Wraps one SharedPreferences file with typed reads and writes for settings, a saved game in
 * progress, per-level statistics, currency, piece styles and background choice. init creates the
 * single shared instance and getInstance returns it. That instance stays null until init runs, so
 * resetAllStats and any getInstance caller need init first. Every setter opens its own editor and
 * commits with apply, except saveGameState, which batches a whole snapshot into one editor.
 * Statistic keys join a prefix, the game type and the difficulty with underscores, so each pair
 * keeps separate values.
 */
package app.guess;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.library.background.GameBackground;

import java.util.ArrayList;
import java.util.List;

import res.AppConfig;
import res.PieceStyles;

public class PrefsStore {
    public static PrefsStore instance;
    /**
     * Chosen once in the constructor; every accessor below reads and writes this file.
     */
    public final SharedPreferences prefs;

    public PrefsStore(Context context) {
        // Uses the "cl" file only if it already holds a first-launch time; otherwise uses
        // "guess__prefs".
        SharedPreferences sp = context.getSharedPreferences("cl", Context.MODE_PRIVATE);
        // When "cl" lacks the key, every later read and write, including setFirstLaunchTime, goes
        // to "guess__prefs" for the life of this instance.
        if (!sp.contains("KEY_FIRST_LAUNCH_TIME")) {
            sp = context.getSharedPreferences("guess__prefs", Context.MODE_PRIVATE);
        }
        this.prefs = sp;
    }

    public static void init(Context context) {
        instance = new PrefsStore(context);
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    /**
     * Zeroes every per-level stat for levels 1..5 of the current AppConfig.GAME_ID only. Other
     * game types keep their values.
     */
    public static void resetAllStats() {
        // GAME_ID is read on each pass. Each level gets six settings, each applied separately, so
        // thirty edits happen in all.
        for (int level : new int[]{1, 2, 3, 4, 5}) {
            int gameType = AppConfig.GAME_ID;
            getInstance().setTotalTimes(gameType, level, 0);
            getInstance().setWinTimes(gameType, level, 0);
            getInstance().setLoseTimes(gameType, level, 0);
            getInstance().setAvgTime(gameType, level, 0);
            getInstance().setMinTime(gameType, level, 0);
            // Passing false also clears the high-score hint flag for that level.
            getInstance().setHighestScore(gameType, level, 0L, false);
        }
    }

    public int getInt(String key, int defaultVal) {
        return this.prefs.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return this.prefs.getLong(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return this.prefs.getString(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return this.prefs.getBoolean(key, defaultVal);
    }

    public boolean hasKey(String key) {
        return this.prefs.contains(key);
    }

    public void putInt(String key, int val) {
        // apply updates the in-memory values at once and writes to disk in the background. Several
        // put calls in a row are separate edits, not one atomic change.
        this.prefs.edit().putInt(key, val).apply();
    }

    public void putLong(String key, long val) {
        this.prefs.edit().putLong(key, val).apply();
    }

    public void putString(String key, String val) {
        this.prefs.edit().putString(key, val).apply();
    }

    public void putBoolean(String key, boolean val) {
        this.prefs.edit().putBoolean(key, val).apply();
    }

    public void remove(String key) {
        this.prefs.edit().remove(key).apply();
    }

    public boolean isSoundEnabled() {
        // Sound counts as enabled until a false value is stored.
        return this.prefs.getBoolean("KEY_ENABLE_SOUND", true);
    }

    public void setSoundEnabled(boolean enabled) {
        this.prefs.edit().putBoolean("KEY_ENABLE_SOUND", enabled).apply();
    }

    public boolean isPolicyDialogShown() {
        // Reads false until the key is stored as true.
        return this.prefs.getBoolean("KEY_POLICY_DLG_SHOWN", false);
    }

    /**
     * A missing key or an empty string gives null. Otherwise the JSON array written by
     * saveGameState is parsed back into ints. The source and answer color getters below follow the
     * same rule.
     */
    public int[] getSavedNextColors() {
        String json = this.prefs.getString("KEY_SAVED_NEXT_COLORS", null);
        if (!TextUtils.isEmpty(json)) {
            return GameUtils.parseColors(json);
        }
        return null;
    }

    public int[] getSavedSourceColors() {
        String json = this.prefs.getString("KEY_SAVED_SOURCE_COLORS", null);
        if (!TextUtils.isEmpty(json)) {
            return GameUtils.parseColors(json);
        }
        return null;
    }

    public int[] getSavedAnsColors() {
        String json = this.prefs.getString("KEY_SAVED_ANS_COLORS", null);
        if (!TextUtils.isEmpty(json)) {
            return GameUtils.parseColors(json);
        }
        return null;
    }

    /**
     * All twelve values go into one editor and one apply, so they take effect together. The end
     * and win flags are stored as 1 or 0.
     */
    public void saveGameState(int[] nextColors, int[] sourceColors, int[] ansColors, int score, int difficulty, int quantityToBurn, int step, int undos, long time, int rewardX2, boolean end, boolean win) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("KEY_SAVED_NEXT_COLORS", GameUtils.serializeColors(nextColors));
        edit.putString("KEY_SAVED_SOURCE_COLORS", GameUtils.serializeColors(sourceColors));
        edit.putString("KEY_SAVED_ANS_COLORS", GameUtils.serializeColors(ansColors));
        edit.putInt("KEY_SAVED_SCORE", score);
        edit.putInt("KEY_SAVED_DIFFICULTY", difficulty);
        edit.putInt("KEY_SAVED_QUANTITY_TO_BURN", quantityToBurn);
        edit.putInt("KEY_SAVED_STEP", step);
        edit.putInt("KEY_SAVED_UNDO_TIMES", undos);
        edit.putLong("KEY_SAVED_TIME", time);
        edit.putInt("KEY_SAVED_REWARD_X2", rewardX2);
        edit.putInt("KEY_SAVED_GAME_END", end ? 1 : 0);
        edit.putInt("KEY_SAVED_GAME_WIN", win ? 1 : 0);
        edit.apply();
    }

    public int getSavedScore() {
        return this.prefs.getInt("KEY_SAVED_SCORE", 0);
    }

    public int getSavedDifficulty() {
        // With no saved game, difficulty falls back to GameActivity.initialLives.
        return this.prefs.getInt("KEY_SAVED_DIFFICULTY", GameActivity.initialLives);
    }

    public int[] getSavedState() {
        // Layout: [0] and [1] both hold the saved difficulty, [2] the quantity to burn (falling
        // back to the current setting, default 5), [3] step, [4] undo count, [5] reward multiplier
        // (default 1), [6] end flag, [7] win flag. Score and time are not included; read them
        // through getSavedScore and getSavedTime.
        return new int[]{getSavedDifficulty(), getSavedDifficulty(), this.prefs.getInt("KEY_SAVED_QUANTITY_TO_BURN", getQuantityToBurn()), this.prefs.getInt("KEY_SAVED_STEP", 0), this.prefs.getInt("KEY_SAVED_UNDO_TIMES", 0), this.prefs.getInt("KEY_SAVED_REWARD_X2", 1), this.prefs.getInt("KEY_SAVED_GAME_END", 0), this.prefs.getInt("KEY_SAVED_GAME_WIN", 0)};
    }

    public void setSavedDifficulty(int value) {
        this.prefs.edit().putInt("KEY_SAVED_DIFFICULTY", value).apply();
    }

    public int getQuantityToBurn() {
        // Reads 5 until a value is set.
        return this.prefs.getInt("KEY_QUANTITY_TO_BURN", 5);
    }

    public void setQuantityToBurn(int value) {
        this.prefs.edit().putInt("KEY_QUANTITY_TO_BURN", value).apply();
    }

    public long getFirstLaunchTime() {
        return this.prefs.getLong("KEY_FIRST_LAUNCH_TIME", 0L);
    }

    public void setFirstLaunchTime(long firstLaunchTime) {
        this.prefs.edit().putLong("KEY_FIRST_LAUNCH_TIME", firstLaunchTime).apply();
    }

    public int getLaunchTimes() {
        return this.prefs.getInt("KEY_LAUNCH_TIMES", 0);
    }

    public void setLaunchTimes(int launchTimes) {
        this.prefs.edit().putInt("KEY_LAUNCH_TIMES", launchTimes).apply();
    }

    public int getTotalTimes(int gameType, int difficulty) {
        // Keys are built as prefix_gameType_difficulty, so game type 2 at difficulty 3 reads
        // "KEY_TOTAL_TIMES_2_3". A missing count reads as 0.
        return this.prefs.getInt("KEY_TOTAL_TIMES_" + gameType + "_" + difficulty, 0);
    }

    public void setTotalTimes(int gameType, int difficulty, int times) {
        this.prefs.edit().putInt("KEY_TOTAL_TIMES_" + gameType + "_" + difficulty, times).apply();
    }

    public int getWinTimes(int gameType, int difficulty) {
        return this.prefs.getInt("KEY_WIN_TIMES_" + gameType + "_" + difficulty, 0);
    }

    public void setWinTimes(int gameType, int difficulty, int times) {
        this.prefs.edit().putInt("KEY_WIN_TIMES_" + gameType + "_" + difficulty, times).apply();
    }

    public int getLoseTimes(int gameType, int difficulty) {
        return this.prefs.getInt("KEY_LOSE_TIMES_" + gameType + "_" + difficulty, 0);
    }

    public void setLoseTimes(int gameType, int difficulty, int times) {
        this.prefs.edit().putInt("KEY_LOSE_TIMES_" + gameType + "_" + difficulty, times).apply();
    }

    public int getAvgTime(int gameType, int difficulty) {
        return this.prefs.getInt("KEY_AVG_TIME_" + gameType + "_" + difficulty, 0);
    }

    public void setAvgTime(int gameType, int difficulty, int avgTime) {
        this.prefs.edit().putInt("KEY_AVG_TIME_" + gameType + "_" + difficulty, avgTime).apply();
    }

    public long getHighestScore(int gameType, int difficulty) {
        // Stored as a long, unlike the int counters, and 0 when never set.
        return this.prefs.getLong("KEY_HIGHEST_SCORE_" + gameType + "_" + difficulty, 0L);
    }

    public boolean isHighestScoreHintFlag(int gameType, int difficulty) {
        return this.prefs.getBoolean("KEY_HIGHEST_SCORE_HINT_FLAG_" + gameType + "_" + difficulty, false);
    }

    public void setDiamondNum(long num) {
        // Goes through the generic putLong and getLong helpers under one global key, not per game
        // type.
        putLong("KEY_DIAMOND_NUM", num);
    }

    public long getDiamondNum() {
        return getLong("KEY_DIAMOND_NUM", 0L);
    }

    public void setHighestScore(int gameType, int difficulty, long score, boolean hintFlag) {
        // Score and hint flag are written in two separate edits, each applied on its own.
        this.prefs.edit().putLong("KEY_HIGHEST_SCORE_" + gameType + "_" + difficulty, score).apply();
        this.prefs.edit().putBoolean("KEY_HIGHEST_SCORE_HINT_FLAG_" + gameType + "_" + difficulty, hintFlag).apply();
    }

    public void setMinTime(int gameType, int difficulty, int minTime) {
        this.prefs.edit().putInt("KEY_MIN_TIME_" + gameType + "_" + difficulty, minTime).apply();
    }

    public long getSavedTime() {
        return this.prefs.getLong("KEY_SAVED_TIME", 0L);
    }

    public void setPieceStyle(int pieceStyle) {
        this.prefs.edit().putInt("PIECE_STYLE", pieceStyle).apply();
    }

    public int getPieceStyle() {
        // Reads 1 until a single style is chosen.
        return this.prefs.getInt("PIECE_STYLE", 1);
    }

    public void setPieceStyles(List<Integer> styles) {
        // Joins the styles with underscores: [1, 3, 4] becomes "1_3_4", and an empty list becomes
        // "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < styles.size(); i++) {
            if (i > 0) {
                sb.append("_");
            }
            sb.append(styles.get(i));
        }
        this.prefs.edit().putString("PIECE_STYLE_S", sb.toString()).apply();
    }

    public List<Integer> getPieceStyles() {
        List<Integer> res = new ArrayList<>();
        // An unset value reads as "1".
        String str = this.prefs.getString("PIECE_STYLE_S", "1");
        String[] splits = str.split("_");
        ArrayList<Integer> styles = PieceStyles.getAllStyles();
        for (String s : splits) {
            // An empty list is stored as "", whose single empty segment is skipped.
            if (s.isEmpty()) continue;
            // Each non-empty segment must be a decimal integer, or parseInt throws
            // NumberFormatException. Parsed values not in PieceStyles.getAllStyles are dropped.
            int style = Integer.parseInt(s);
            if (styles.contains(style)) {
                res.add(style);
            }
        }
        // The result is never empty. If 7 is unknown and 2 is known, "7_2" yields [2]; with no
        // known style the result is [1].
        if (res.size() == 0) {
            res.add(1);
        }
        return res;
    }

    public void setBackground(int backgroundIdx) {
        this.prefs.edit().putInt("KEY_BACKGROUND", backgroundIdx).apply();
    }

    public int getBackground() {
        // Falls back to GameBackground.defaultBackground until an index is saved.
        return this.prefs.getInt("KEY_BACKGROUND", GameBackground.defaultBackground);
    }
}
