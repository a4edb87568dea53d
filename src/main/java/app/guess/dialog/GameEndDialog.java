/*
 * Builds the end-of-round dialog and, unless it is a replay, records the round in the stored
 * statistics. The constructor fills the title, score, time and run count, then wires the continue,
 * new-game, leaderboard, difficulty and share controls. `newHighscore` is computed from the stored
 * best score before `recordScore` runs at the end of the constructor. `recordScore` calls
 * `recordResult`, which updates the counters and the best score. `dismiss` adds the win reward
 * when the round is finished, won and not a replay; `buildResultGrid` turns the guess history into
 * the shared text.
 */
package app.guess.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import res.AppConfig;
import res.IdRes;
import res.LayoutRes;
import res.StringIds;
import app.guess.FireEffect;
import app.guess.GameUtils;
import app.guess.PrefsStore;
import app.guess.game.GameItemRegistry;
import app.guess.game.RewardHelper;
import app.game.LevelUtils;
import app.ui.BaseDialog;
import lib.HeartManager;
import util.ResUtil;
import app.util.ShareUtil;
import util.TimeFormatter;
import util.ToastUtil;

import com.galnono.android.game.guess.view.NextHolderView;
import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

import java.util.List;

public class GameEndDialog extends BaseDialog {
    public FrameLayout contentLayout;
    public TextView titleView;
    public TextView scoreView;
    public TextView continueButton;
    public TextView positiveButton;

    /**
     * These flags come from the constructor and are read again later: `replay` by the
     * constructor's last step, `finished`, `won` and `replay` by `dismiss`.
     */
    public boolean won;
    public boolean replay;
    public boolean finished;
    /**
     * Set once in the constructor, from the stored best score as it was before this round was
     * recorded.
     */
    public boolean newHighscore = false;
    public boolean doubleReward;
    public int score;
    public long timeMillis;

    public View.OnClickListener continueListener;
    public View.OnClickListener positiveListener;
    public int difficulty;
    /**
     * Static key that every `PrefsStore` statistic read or written in this class is filed under,
     * together with the difficulty.
     */
    public static int statsKey = AppConfig.GAME_ID;
    /**
     * Thirty code points used by `buildResultGrid`: a guess value modulo 10000 is the index into
     * this array.
     */
    public int[] emojiCodePoints = {0x1F600, 0x1F601, 0x1F911, 0x1F923, 0x1F480, 0x1F60D, 0x1F92E, 0x1F607, 0x1F970, 0x1F611, 0x1F92D, 0x1F915, 0x1F61C, 0x1F910, 0x1F976, 0x1F635, 0x1F608, 0x1F60E, 0x1F4A9, 0x1F628, 0x1F494, 0x1F4AF, 0x1F64F, 0x1F4AA, 0x231B, 0x1F48B, 0x1F48C, 0x1F922, 0x1F975, 0x1F637};

    /**
     * `guessHistory` must hold at least `times` entries, because `buildResultGrid` reads entries 0
     * to `times - 1`; `times` is also shown as the run count.
     */
    public GameEndDialog(Activity activity, int difficulty, int count, boolean finished, boolean won, long timeMillis, int times, boolean replay, boolean doubleReward, List<int[]> guessHistory, int[] answer, int wheelStyle, boolean noImageResult) {
        super(activity);

        this.activity = activity;
        this.difficulty = difficulty;
        this.finished = finished;
        this.doubleReward = doubleReward;
        this.replay = replay;
        this.score = count;
        this.timeMillis = timeMillis;
        this.won = won;

        contentLayout = (FrameLayout) LayoutInflater.from(activity).inflate(LayoutRes.guess_dialog_game_end, null);
        // The dialog is made full screen only when the inflated layout contains the container
        // view.
        if (contentLayout.findViewById(IdRes.v_dialog_container) != null) {
            setFullScreenDialog(true);
        }
        setContentView(contentLayout);

        titleView = contentLayout.findViewById(IdRes.tv_title);
        scoreView = contentLayout.findViewById(IdRes.tv_score);
        continueButton = contentLayout.findViewById(IdRes.btn_continue);
        positiveButton = contentLayout.findViewById(IdRes.btn_positive);

        continueButton.setText(StringIds.lib_button_continue);
        positiveButton.setText(StringIds.lib_new_game);

        if (this.won) {
            titleView.setText(StringIds.lib_your_score);
        } else {
            titleView.setText(StringIds.lib_lose);
            // A lost round hides the reward area, so no reward amount is shown.
            findViewById(IdRes.v_reward_container).setVisibility(View.GONE);
        }

        scoreView.setText(count + "");
        ((BaseTextView) findViewById(IdRes.tv_name2)).setText(ResUtil.getString(StringIds.lib_time));
        ((BaseTextView) findViewById(IdRes.tv_value2)).setText(TimeFormatter.format(timeMillis / 1000));

        ((BaseTextView) findViewById(IdRes.tv_name3)).setText(ResUtil.getString(StringIds.lib_stock_runs));
        ((BaseTextView) findViewById(IdRes.tv_value3)).setText(times + "");

        ((BaseTextView) findViewById(IdRes.tv_name4)).setText(ResUtil.getString(StringIds.lib_wins));
        // Example: stored best 10 and count 12 gives true; count 10 gives false. This must be read
        // before `recordScore`, because `recordResult` stores the larger score on a win.
        newHighscore = count > PrefsStore.getInstance().getHighestScore(statsKey, this.difficulty);
        if (newHighscore) {
            titleView.setText(StringIds.lib_new_highscore);
            findViewById(IdRes.iv_star).setVisibility(View.VISIBLE);
        }

        // Also rewrites the `doubleReward` field and builds the reward label and x2 button.
        updateRewardView(doubleReward);


        // When not finished, the click reads `continueListener` at click time, so
        // `setContinueListener` may be called after construction; when finished, the button is
        // hidden.
        if (!finished) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (continueListener != null) {
                        continueListener.onClick(v);
                    }
                }
            });
        } else {
            continueButton.setVisibility(View.GONE);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only while HeartManager reports time left. Otherwise it stays
                // open, but positiveListener still runs.
                if (HeartManager.getInstance().getRemainingMillis(false) > 0) {
                    dismiss();
                }
                // The listener field is read at click time, so it may be set after construction.
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });

        View leaderboard = findViewById(IdRes.iv_leader_board);
        leaderboard.setContentDescription(ResUtil.getString(StringIds.lib_leaderboard));
        leaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaderboard pages are opened with `difficulty - 1`, see `showLeaderboard`.
                showLeaderboard(activity, GameEndDialog.this.difficulty);
            }
        });
        findViewById(IdRes.v_difficulty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after any pick in the difficulty list. It does nothing when no positive
                // listener is set; otherwise it follows the positive button's dismiss rule and
                // calls the listener with a null view.
                Runnable delegateToPositive = new Runnable() {
                    @Override
                    public void run() {
                        if (positiveListener != null) {
                            if (HeartManager.getInstance().getRemainingMillis(false) > 0)
                                dismiss();
                            positiveListener.onClick(null);
                        }
                    }
                };
                SettingsDialog settingsDialog = new SettingsDialog(activity);
                // Passed as both the second and third callback, with no change callback; the
                // second one is run after every pick.
                settingsDialog.showDifficultyDialog(null, delegateToPositive, delegateToPositive);
            }
        });
        ((TextView) findViewById(IdRes.tv_difficulty)).setText(LevelUtils.intToString(difficulty));

        // With the random flag stored and image results allowed, the difficulty text is emptied
        // and the random icon is shown instead of the level name.
        if (PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", false) && !noImageResult) {
            ((TextView) findViewById(IdRes.tv_difficulty)).setText("");
            findViewById(IdRes.iv_toolbar_random).setVisibility(View.VISIBLE);
        } else
            ((TextView) findViewById(IdRes.tv_difficulty)).setText(LevelUtils.intToString(difficulty));


        View shareView = findViewById(IdRes.iv_share);
        shareView.setContentDescription(ResUtil.getString(StringIds.lib_action_share));
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share message is formatted from the app name, the score and a fixed link.
                String data = ResUtil.getStringFormat(StringIds.lib_share_msg_2, new Object[]{ResUtil.getString(StringIds.guess_app_name), count, "http://game.example"});
                // The result grid goes on the lines after the message.
                data += "\n" + buildResultGrid(times, guessHistory, answer, noImageResult);
                ShareUtil.share(activity, ResUtil.getString(StringIds.guess_app_name), data);
            }
        });

        // Back cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // A replayed round adds nothing to the statistics or rewards.
        if (!replay)
            recordScore(newHighscore);


    }

    /**
     * `Character.toChars` yields one char, or two for a code point above the basic plane, so each
     * symbol becomes a proper string.
     */
    public final String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Produces one line per guess, at most four symbols each, from the last four entries. Example:
     * `times` 2 with guesses of length 6 gives two lines built from entries 2 to 5. A shorter
     * guess uses all its entries; a result matching none of the three cases adds nothing.
     */
    public final String buildResultGrid(int times, List<int[]> guessList, int[] answer, boolean noImgResult) {
        String ret = "";
        for (int i = 0; i < times; i++) {
            int[] guess = guessList.get(i);
            // only the last four entries of each guess are shared
            for (int j = Math.max(0, guess.length - 4); j < guess.length; j++) {
                NextHolderView.TileResult result = NextHolderView.computeResult(guess, answer, j);
                if (result == NextHolderView.TileResult.NONE) {
                    ret += codePointToString(0x2B1C);
                } else if (result == NextHolderView.TileResult.WRONG) {
                    ret += codePointToString(0x1F7E7);
                } else if (result == NextHolderView.TileResult.RIGHT) {
                    if (noImgResult)
                        ret += codePointToString(0x1F7E9);
                    else {
                        // Example: a guess value of 10003 selects index 3; the remainder must be
                        // below 30 to stay inside `emojiCodePoints`.
                        int cpIndex = guess[j] % 10000;
                        ret += codePointToString(emojiCodePoints[cpIndex]);

                    }
                }
            }
            // Lines are joined with newlines, and no newline follows the last one.
            if (i != times - 1)
                ret += "\n";
        }

        return ret;
    }

    public boolean isNewHighscore() {
        return newHighscore;
    }

    /**
     * Runs 10 ms later on the main thread, reading the content's visible rectangle at that moment
     * and handing it to `FireEffect`.
     */
    public void reportVisibleArea() {
        GameUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                contentLayout.getLocalVisibleRect(rect);
                FireEffect.showFireEffect(contentLayout, rect);
            }
        }, 10);
    }

    /**
     * Always records with `isDoubleReward` false. A new best score adds 2 diamonds when the reward
     * is doubled, otherwise 1.
     */
    public final void recordScore(boolean newHighscore) {
        recordResult(difficulty, score, timeMillis, won, false);
        if (newHighscore) {
            RewardHelper.addDiamondsAndShow(activity, ResUtil.getString(StringIds.lib_new_highscore), doubleReward ? 2 : 1);
        }
    }

    public void setContinueListener(View.OnClickListener listener) {
        continueListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public Activity activity;

    /**
     * Statistics pages are zero-based here, so difficulty 1 opens page 0.
     */
    public final void showLeaderboard(Activity activity, int difficulty) {
        StatisticsDialog statisticsDialog = new StatisticsDialog(activity);
        statisticsDialog.updateView(difficulty - 1);
        statisticsDialog.showDialog();
    }

    /**
     * Every call adds one to the total, then one to either the wins or the losses. On a win it
     * also keeps the larger of the stored and new score and updates the average winning time. All
     * values are keyed by `statsKey` and difficulty.
     */
    public static void recordResult(int difficulty, long score, long timeMillis, boolean won, boolean isDoubleReward) {
        int times = PrefsStore.getInstance().getTotalTimes(statsKey, difficulty);
        PrefsStore.getInstance().setTotalTimes(statsKey, difficulty, times + 1);
        if (won) {
            int winTimes = PrefsStore.getInstance().getWinTimes(statsKey, difficulty);
            winTimes++;
            PrefsStore.getInstance().setWinTimes(statsKey, difficulty, winTimes);

            long highestScore = PrefsStore.getInstance().getHighestScore(statsKey, difficulty);
            PrefsStore.getInstance().setHighestScore(statsKey, difficulty, Math.max(highestScore, score), isDoubleReward);

            // running average of the winning times in seconds
            int avgTime = PrefsStore.getInstance().getAvgTime(statsKey, difficulty);
            // Whole seconds, truncated: 61999 ms becomes 61.
            int time = (int) (timeMillis / 1000);
            if (winTimes == 0)
                avgTime = time;
            else {
                // `winTimes` already counts this win. Example: an average of 60 over 2 earlier
                // wins plus 90 s gives (2*60+90)/3 = 70, with integer division; a zero result
                // falls back to this round's time.
                avgTime = ((winTimes - 1) * avgTime + time) / winTimes;
                if (avgTime == 0) avgTime = time;
            }
            PrefsStore.getInstance().setAvgTime(statsKey, difficulty, avgTime);
        } else {
            int loseTimes = PrefsStore.getInstance().getLoseTimes(statsKey, difficulty);
            PrefsStore.getInstance().setLoseTimes(statsKey, difficulty, loseTimes + 1);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The win reward is added only after the dialog is gone, and only for a finished, won,
        // non-replay round. Because the new-game button may leave the dialog open, the reward
        // waits until the dialog really closes.
        if (finished) {
            if (won && !replay) {
                RewardHelper.addDiamondsAndShow(activity, ResUtil.getString(StringIds.lib_wins), doubleReward ? 2 : 1);
            }
        }
    }

    /**
     * The label shows +2 or +1. The x2 button is hidden when the reward is already doubled or
     * `hasFeature` returns false; otherwise a tap calls `useFeature`, and a false result shows a
     * try-later toast.
     */
    public void updateRewardView(boolean doubleReward) {
        this.doubleReward = doubleReward;
        ((TextView) findViewById(IdRes.iv_diamond_reward)).setText("+" + (doubleReward ? 2 : 1));
        View rewardX2View = findViewById(IdRes.iv_reward_x2);
        if (doubleReward) {
            rewardX2View.setVisibility(View.GONE);
        } else {
            if (!GameItemRegistry.getInstance().hasFeature(new int[]{0, 1}, 2008)) {
                rewardX2View.setVisibility(View.GONE);
                return;
            }

            rewardX2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GameItemRegistry.getInstance().useFeature(new int[]{0, 1}, 2008))
                        ToastUtil.show(StringIds.lib_try_later, Toast.LENGTH_LONG);
                }
            });
        }
    }
}
