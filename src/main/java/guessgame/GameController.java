/*
 * Runs one round of a code-breaking game: the player fills the four slots of a row from a pool of
 * tiles shown in two pool rows, submits the row, and either matches the hidden four-tile code or
 * moves on to the next row until the allowed rows run out. newInstance sets the activity and then
 * calls restoreState, which must run before bindViews, because bindViews reads the difficulty, the
 * Answer and the saved-game flag that restoreState sets. Taps on the pool rows and on the row
 * tiles edit currentRow and selectedTile, and the confirm listener submits the row. After a submit
 * it either advances through refreshRows, offers a revive through the lose dialog, or calls
 * endRound. endRound leads to showResultDialog, which may play the victory animations and records
 * stats and the daily challenge, while saveState and restoreState carry a round across restarts
 * through PrefsStore.
 */
package guessgame;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.guess.dialog.GameEndDialog;
import app.guess.dialog.GuessDetailDialog;
import analytics.Analytics;
import app.guess.game.GameItemRegistry;
import app.guess.game.RewardHelper;
import app.guess.GameUtils;
import app.guess.IntBox;
import app.guess.PrefsStore;
import app.records.DailyRecordHelper;
import app.records.DailyStatus;
import game.GameCounter;
import app.game.GameTimer;
import app.game.LevelUtils;
import app.sound.SoundPlayer;

import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.fragment.GuideView;
import com.galnono.android.game.guess.view.BoxTileView;
import com.galnono.android.game.guess.view.NextHolderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import lib.LoseDialog;
import lib.ReviewHelper;
import lib.UnlockDialog;

import util.ResUtil;
import util.TimeFormatter;
import util.ToastUtil;

import effect.ParticleEffect;
import event.GameEventListener;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.PieceStyles;
import res.StringIds;
import res.TagIds;

import remote.RemoteConfig;

/**
 * Each row slot holds -1 when empty, a pool value while it is being edited, and that value plus
 * 10000 once the row is submitted. Comparisons against the code and the pool use % 10000, so the
 * mark is ignored; for example a slot holding 10007 counts as pool value 7.
 */
public class GameController {
    /**
     * Static, so one tile bitmap is shared by every controller; reloadTilesBitmap replaces it and
     * pushes it to the rows.
     */
    private static Bitmap tilesBitmap;

    /**
     * The slot of currentRow that the next pool tap fills; null when no slot is selected.
     */
    private BoxTileView selectedTile;
    /**
     * The four pool values of the hidden code, compared slot by slot in checkCorrect and saved
     * with the round.
     */
    private int[] answerColors;
    private Activity activity;
    private View confirmButton;
    private TextView timeText;
    private TextView confirmText;

    private FrameLayout gameLayer;
    private FrameLayout animationContainer;

    private ScrollView scrollView;
    private ViewGroup scrollContainer;

    /**
     * The nine guess rows in screen order, filled in bindViews; the row at index i shows the
     * number i + 1.
     */
    private List<NextHolderView> rows;

    /**
     * currentRow is the row being edited; extraRow1 and extraRow2 show the two halves of the pool
     * produced by splitStates.
     */
    private NextHolderView currentRow, extraRow1, extraRow2;

    private Answer answer;

    /**
     * At difficulty 5 the code may repeat tiles, and markUsedExtraTiles then leaves every pool
     * tile enabled.
     */
    private int difficulty = 1;
    private boolean isChallenge = false;

    /**
     * Number of rows the player may use; it starts at 5 and each revive adds one. The lose dialog
     * is offered only while it is below 9, the number of rows in the layout.
     */
    private int rowCount = 5;
    /**
     * When false, saveState skips writing the round but still pauses the timer and stores the
     * pause time.
     */
    private boolean saveEnabled = true;
    /**
     * True when restoreState found a saved pool, so bindViews rebuilds the rows from PrefsStore
     * instead of using a fresh Answer.
     */
    private boolean hasSavedGame = false;
    public boolean gameFinished = false;
    private boolean gameWon = false;

    /**
     * Score passed to PrefsStore and to the stats event; it is restored from the saved score when
     * resuming.
     */
    private IntBox scoreHolder;
    private int usedHints = 0, usedReveals = 0;
    /**
     * 1 for a normal round, 2 after markRevived. Only mode 1 tries the ad in endRound and counts
     * as ranking in startNextGame, and GameEndDialog receives mode == 2 as a flag.
     */
    private int mode = 1;
    private GameTimer gameTimer;
    private TextView roundText, difficultyText;

    /**
     * Rows in use, set by refreshRows to the index of currentRow plus one; showResultDialog
     * divides the win bonus by it.
     */
    private int roundTimes = 1;
    private boolean ready;

    private int validRoundTimes = 0;

    private long startTimestamp;
    /**
     * Guards recordStats, so the elapsed time and the stats event are added once per controller.
     */
    private boolean statsRecorded = false;

    private GuideView guideView;

    private GameEndDialog resultDialog;
    private GameCounter statsHolder;
    private LoseDialog loseDialog;
    /**
     * True while the playRowPulse animation runs; together with victoryPlaying it makes isBusy
     * report true.
     */
    private boolean animating = false;
    private int currentStage = 1;

    private NextHolderView.ItemClickListener rowClickListener = new NextHolderView.ItemClickListener() {
        @Override
        public void onTileClick(NextHolderView nextHolderView, BoxTileView view, int idx, int state) {
            if (gameFinished) {
                return;
            }
            // states at or above 10000 belong to confirmed guesses
            if (state >= 10000) {
                return;
            }

            // Tapping a different editable slot moves the selection there and makes its row
            // current. Tapping the selected slot again empties it to -1 and re-enables its pool
            // tile through markUsedExtraTiles.
            if (selectedTile != view) {
                // update selected
                if (selectedTile != null) {
                    selectedTile.setSelected(false);
                }
                selectedTile = view;
                currentRow = nextHolderView;
                selectedTile.setSelected(true);
            } else {
                // update content
                int[] states = currentRow.getStates();
                // indexOfTile finds the slot within currentRow, which is the selected tile's row,
                // because the branch above always sets both together.
                states[currentRow.indexOfTile(selectedTile)] = -1;
                currentRow.bindData(states, answerColors);
                updateConfirmButton(true);
                markUsedExtraTiles();
            }
        }

        @Override
        public void onDetailClick(NextHolderView view) {
            // Shows the row's states against the code with the shared tile bitmap; the guide's
            // first guess and the lose dialog's row copy also open it.
            GuessDetailDialog dialog = new GuessDetailDialog(getActivity());
            dialog.setTileBitmap(tilesBitmap);
            dialog.bindResults(view.getStates(), answerColors);
            dialog.show();
        }
    };

    private NextHolderView.ItemClickListener extraRowClickListener = new NextHolderView.ItemClickListener() {
        @Override
        public void onTileClick(NextHolderView nextHolderView, BoxTileView view, int idx, int state) {
            if (gameFinished) {
                return;
            }
            // A pool tap does nothing unless a slot is selected; state here is the pool value of
            // the tapped tile.
            if (currentRow == null || selectedTile == null) {
                return;
            }
            LevelUtils.soundPlayer.play(SoundPlayer.SoundEffect.ADD);

            // update content
            int[] states = currentRow.getStates();
            // The pool value goes into the selected slot, and the selection then jumps to the next
            // empty slot, wrapping around to the start. For example, after slot 3 is filled in {5,
            // -1, 7, 4} the search finds nothing from index 4 onward, then picks index 1. When no
            // slot is empty, nothing stays selected.
            int selectedId = currentRow.indexOfTile(selectedTile);
            states[selectedId] = state;
            currentRow.bindData(states, answerColors);

            selectedTile.setSelected(false);
            selectedTile = null;

            boolean found = false;
            // search next empty
            for (int i = selectedId + 1; i < states.length; i++) {
                if (states[i] < 0) {
                    currentRow.selectTile(i);
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (int i = 0; i < selectedId; i++) {
                    if (states[i] < 0) {
                        currentRow.selectTile(i);
                        break;
                    }
                }
            }
            // Refreshes the confirm button and disables the pool tile just placed, so below
            // difficulty 5 it cannot be used twice in the row.
            updateConfirmButton(true);
            markUsedExtraTiles();

        }

        @Override
        public void onDetailClick(NextHolderView view) {

        }
    };

    /**
     * A level above 0 starts a fresh round of that difficulty through a Bundle; a level of 0 or
     * less makes restoreState read the saved round from PrefsStore. The activity is set first
     * because restoreState calls back into it as a GameActivity.
     */
    public static GameController newInstance(Activity activity, int level, boolean daily, long timestamp) {
        GameController controller = new GameController();
        controller.setActivity(activity);

        if (level > 0) {
            Bundle arguments = new Bundle();
            arguments.putInt("KEY_DIFFICULTY", level);
            arguments.putBoolean("KEY_IS_CHALLENGE", daily);
            arguments.putLong("KEY_TIME", timestamp);
            controller.restoreState(arguments);
        } else {
            controller.restoreState(null);
        }
        return controller;
    }

    /**
     * With attachToRoot true, the returned view is the container itself, not the inflated layout.
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.guess_fragment_game, container, true);
    }

    /**
     * Loads the review thresholds from remote config and keeps ReviewHelper's current settings if
     * that throws. It returns true only when the stored KEY_STAR value is below 5 and ReviewHelper
     * says to ask.
     */
    private boolean shouldShowReview() {
        try {
            ReviewHelper.configure(
                    RemoteConfig.getInstance().getInt(ResUtil.getString(StringIds.guess_review_min_play_times)),
                    RemoteConfig.getInstance().getInt(ResUtil.getString(StringIds.guess_review_max_re_ask_times)));
        } catch (Exception ignored) {
        }

        return PrefsStore.getInstance().getInt("KEY_STAR", 0) < 5 && ReviewHelper.shouldAsk();
    }

    /**
     * Compares the four slots of currentRow with the code after removing the submission mark, so
     * both arrays need at least four entries. For example, slots {10003, 10012, 10007, 10001}
     * match the code {3, 12, 7, 1}.
     */
    private boolean checkCorrect() {
        int[] curStates = currentRow.getStates();
        if (curStates[0] % 10000 != answerColors[0] ||
                curStates[1] % 10000 != answerColors[1] ||
                curStates[2] % 10000 != answerColors[2] ||
                curStates[3] % 10000 != answerColors[3]) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Allows one more row and marks the lose dialog as revived, closing it if it is still open.
     * Raising rowCount is what lets refreshRows(true) move past the row that used to be the last
     * allowed one.
     */
    public void extendRows() {
        rowCount++;
        if (loseDialog != null) {
            loseDialog.setRevived(true);
            if (loseDialog.isShowing()) {
                loseDialog.dismiss();
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The last allowed row, at index rowCount - 1; with rowCount 5 it is the fifth row. A wrong
     * guess on it fails the round instead of advancing.
     */
    private NextHolderView getActiveRow() {
        return rows.get(rowCount - 1);
    }

    /**
     * Ends the round as neither died nor won, so recordStats, the review check and the ad are
     * skipped; the result dialog still opens.
     */
    public void endGame() {
        endRound(false, false, false, false);
    }

    /**
     * Second guide step: once the row is complete, the highlight moves to the confirm button.
     */
    public void showGuideStep2() {
        if (isGuideShowing()) {
            Rect r = new Rect();
            confirmButton.getGlobalVisibleRect(r);
            guideView.setHighlight(r, null, 2);
            guideView.setText(ResUtil.getString(StringIds.guess_guide_step2));
        }

    }

    /**
     * Pops the icon added by showNewRecordIcon from scale 1.0 to 1.6 in 80 ms, shrinks it to
     * nothing in 300 ms, then runs r. The search stops at the first child tagged victoryIconView,
     * and with an empty container r runs at once.
     */
    public void animateVictoryIconThen(final Runnable r) {
        View iconView = null;
        for (int i = 0; i < animationContainer.getChildCount(); i++) {
            iconView = animationContainer.getChildAt(i);
            Object tag = iconView.getTag();
            if (tag instanceof String && "victoryIconView".equalsIgnoreCase((String) tag)) {
                break;
            }
        }

        if (iconView == null) {
            r.run();
            return;
        }

        // The intrinsic size, stored as tags, gives the pivot, so the icon scales around its
        // centre; for a 200 by 120 icon the pivot is (100, 60).
        int w = (int) iconView.getTag(TagIds.guess_id_width);
        int h = (int) iconView.getTag(TagIds.guess_id_height);
        final View finalIconView = iconView;
        Animation inAnim = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, w / 2, h / 2);
        inAnim.setInterpolator(new AccelerateInterpolator());
        inAnim.setDuration(80L);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The grow animation is cleared before the shrink starts, and r runs only when the
                // shrink ends.
                finalIconView.clearAnimation();
                ScaleAnimation outAnim = new ScaleAnimation(1.6f, 0f, 1.6f, 0f, w / 2, h / 2);
                outAnim.setInterpolator(new AccelerateInterpolator());
                outAnim.setDuration(300);
                finalIconView.setAnimation(outAnim);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (r != null) {
                            r.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                outAnim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iconView.setAnimation(inAnim);
        inAnim.start();
        animationContainer.postInvalidate();
    }

    /**
     * Offers a revive after a wrong guess on the last allowed row: paying 2 diamonds, watching
     * reward 2009 when it is ready, or giving up. The dismiss listener decides whether play goes
     * on or the round ends as lost.
     */
    private void showLoseDialog(NextHolderView view) {
        loseDialog = new LoseDialog(getActivity(), DrawableRes.lib_icon_fail, DrawableRes.guess_toolbar_play,
                ResUtil.getString(StringIds.lib_button_continue));
        loseDialog.setTitle(ResUtil.getString(StringIds.lib_lose));
        loseDialog.setTopMargin(ResUtil.getDimension(DimenRes.dp18));
        try {
            // The dialog shows a copy of the failed row with the same cell size, bitmap and
            // states, and tapping it locks the dialog and opens the guess detail for currentRow. A
            // failure while building the copy is only printed, so the dialog still opens without
            // it.
            NextHolderView nextHolderView = new NextHolderView(getActivity());

            int[] size = currentRow.getCellSize();
            nextHolderView.setCellSize(size[0], size[1]);
            nextHolderView.setTilesBmp(tilesBitmap);
            nextHolderView.bindData(currentRow.getStates(), answerColors);
            nextHolderView.setIvDetailVisibility(false);
            nextHolderView.setTvIndexVisibility(false);
            nextHolderView.setOnItemClickListener(new NextHolderView.ItemClickListener() {
                @Override
                public void onTileClick(NextHolderView nextHolderView, BoxTileView view, int idx, int state) {
                    loseDialog.lock();
                    rowClickListener.onDetailClick(currentRow);
                }

                @Override
                public void onDetailClick(NextHolderView view) {

                }
            });
            loseDialog.addView(nextHolderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reward button is hidden unless reward 2009 is ready; its handler only shows the
        // reward and shows a toast when that fails, and adds no row itself.
        if (!GameItemRegistry.getInstance().isRewardReady(0, 2009)) {
            loseDialog.setSecondButtonVisible(false);
        } else {
            loseDialog.setSecondListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loseDialog.isLocked()) {
                        return;
                    }
                    loseDialog.lock();
                    if (!GameItemRegistry.getInstance().showReward(null, 0, 2009)) {
                        ToastUtil.show(StringIds.lib_try_later, Toast.LENGTH_LONG);
                    }
                }
            });
        }

        loseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Play again goes on exactly as after a wrong guess on an earlier row: the failed
                // row gets its detail icon, and refreshRows picks the next row, which is emptied
                // and selected. Otherwise the round ends as died and lost.
                if (loseDialog.isPlayAgain()) {
                    currentRow.setIvDetailVisibility(true);
                    refreshRows(true);
                    currentRow.bindData(new int[]{-1, -1, -1, -1}, answerColors);
                    currentRow.selectTile(0);
                    updateConfirmButton(false);
                    markUsedExtraTiles();
                } else {
                    endRound(true, false, false, false);
                    updateConfirmButton(false);
                }
                // Cleared once the dialog has closed, so extendRows no longer touches it.
                loseDialog = null;
            }
        });
        loseDialog.setPrimaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button returns at once while the dialog is locked and locks it before
                // acting, so repeated taps are ignored.
                if (loseDialog.isLocked()) {
                    return;
                }
                loseDialog.lock();
                // With fewer than 2 diamonds, an unlock dialog offers showDiamondDialog instead.
                // Otherwise 2 diamonds are deducted, the dialog is marked revived and closed, and
                // extendRows adds the row.
                if (PrefsStore.getInstance().getDiamondNum() < 2L) {
                    final UnlockDialog unlockDialog = new UnlockDialog(getActivity(),
                            ResUtil.getString(StringIds.lib_unlock),
                            ResUtil.getString(StringIds.lib_current),
                            PrefsStore.getInstance().getDiamondNum(),
                            ResUtil.getString(StringIds.lib_not_enough_diamonds));
                    unlockDialog.setButtonColor(ResUtil.getColor(ColorRes.guess_button_text));
                    unlockDialog.setPositiveButton(ResUtil.getString(StringIds.lib_get_diamond), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GameActivity) getActivity()).showDiamondDialog();
                            unlockDialog.dismiss();
                        }
                    });
                    unlockDialog.setNegativeButton(ResUtil.getString(StringIds.lib_button_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unlockDialog.dismiss();
                                }
                            });
                    unlockDialog.show();
                } else {
                    RewardHelper.deductDiamonds(getActivity(), 2L);
                    loseDialog.setRevived(true);
                    loseDialog.dismiss();
                    extendRows();
                }
            }
        });
        loseDialog.setNeutralListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loseDialog.isLocked()) {
                    return;
                }
                loseDialog.lock();
                loseDialog.dismiss();
            }
        });
        loseDialog.show();
    }

    /**
     * The button is enabled only when every slot of currentRow is filled. The loop returns at the
     * first empty slot, so {4, -1, 9, 2} ends disabled even though the first pass enabled it. A
     * submitted slot on a row before the active one turns the button into continue. With
     * animateGuide, an incomplete row also changes the guide text, and a button left enabled moves
     * the guide to step 2.
     */
    private final void updateConfirmButton(boolean animateGuide) {
        if (gameFinished) {
            confirmText.setText(ResUtil.getString(StringIds.lib_button_confirm));
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        } else if (confirmButton != null && currentRow != null) {
            int[] states = currentRow.getStates();
            for (int state : states) {
                if (state < 0) {
                    confirmText.setText(ResUtil.getString(StringIds.lib_button_confirm));
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);
                    if (animateGuide && isGuideShowing()) {
                        guideView.setText(ResUtil.getString(StringIds.lib_button_continue));
                    }
                    return;
                }
                if (state >= 10000 && currentRow != getActiveRow()) {
                    confirmText.setText(ResUtil.getString(StringIds.lib_button_continue));
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1.0f);
                    return;
                }
                confirmText.setText(ResUtil.getString(StringIds.lib_button_confirm));
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1.0f);
            }
            if (isGuideShowing() && confirmButton.getAlpha() == 1.0f) {
                showGuideStep2();
            }
        }
    }

    /**
     * Walks down from the last row and makes currentRow the highest row within rowCount that is in
     * use, or, with skipSubmitted, the first unused row after a used one; row 0 is taken when
     * nothing else qualifies. Example: rowCount 5, rows 0 and 1 submitted and the rest unused.
     * Indexes 8 to 5 lie past rowCount, 4 and 3 follow unused rows, and 2 follows used row 1, so
     * row 2 becomes current and roundTimes becomes 3.
     */
    private final void refreshRows(boolean skipSubmitted) {
        int curIndex = rows.size() - 1;
        while (curIndex >= 0) {
            // skip rows beyond the allowed count and unused rows (first state below -1)
            if (rowCount < curIndex + 1
                    || rows.get(curIndex).getStates()[0] < -1
                    && (!skipSubmitted || curIndex < 1 || rows.get(curIndex - 1).getStates()[0] < -1)
                    && curIndex != 0) {
                curIndex--;
                continue;
            }

            currentRow = rows.get(curIndex);
            // Every row up to the chosen one is shown; the rows after it keep their visibility.
            for (int j = 0; j <= curIndex; j++) {
                rows.get(j).setVisibility(View.VISIBLE);
            }

            roundTimes = curIndex + 1;
            break;
        }

        // Posted to the main thread, so the scroll runs after this call returns rather than during
        // it.
        GameUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                GameController.this.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        roundText.setText(ResUtil.getString(StringIds.lib_stock_runs) + ":" + rowCount);
    }

    /**
     * Re-enables the whole pool, then disables each pool tile whose value appears in currentRow,
     * ignoring the submission mark. An empty slot holds -1, and -1 % 10000 is still -1, so it
     * matches only a pool value of -1. Difficulty 5 skips the disabling.
     */
    private final void markUsedExtraTiles() {
        extraRow1.enableAllTiles();
        extraRow2.enableAllTiles();
        if (currentRow != null && difficulty != 5) {
            int[] states = currentRow.getStates();
            int[] sourceColors1 = extraRow1.getStates();
            int[] sourceColors2 = extraRow2.getStates();
            for (int color : states) {
                for (int i = 0; i < sourceColors1.length; i++) {
                    if (sourceColors1[i] == color % 10000) {
                        extraRow1.setTileEnabled(i, false);
                    }
                }

                for (int i = 0; i < sourceColors2.length; i++) {
                    if (sourceColors2[i] == color % 10000) {
                        extraRow2.setTileEnabled(i, false);
                    }
                }
            }
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean isGuide = false;
            if (isGuideShowing()) {
                guideView.dismiss();
                isGuide = true;
                // during the guide the answer is derived from this first guess
                final int[] states = currentRow.getStates();
                // The derived code keeps slots 1 and 2 of the guess, moves slot 3 to slot 0, and
                // takes the last pool value not in the guess for slot 3. For example, guess {4, 9,
                // 2, 7} with a pool ending in 5 gives code {7, 9, 2, 5}. Whenever such a value
                // exists, slot 3 differs from the guess, so the first guess cannot win.
                answerColors[0] = states[3];
                answerColors[1] = states[1];
                answerColors[2] = states[2];
                for (int i = answer.getPool().length - 1; i >= 0; i--) {
                    boolean dup = false;
                    for (int j = 0; j < states.length; j++) {
                        if (answer.getPool()[i] == states[j]) {
                            dup = true;
                            break;
                        }
                    }
                    if (!dup) {
                        answerColors[3] = answer.getPool()[i];
                        break;
                    }
                }

            }

            // A row that was already submitted, before the active row, acts only as continue: the
            // next row is made ready and nothing is submitted. Otherwise each slot gets the +10000
            // mark, which also makes rowClickListener ignore taps on it.
            int[] states = currentRow.getStates();
            for (int i = 0; i < states.length; i++) {
                if (states[i] >= 10000 && currentRow != getActiveRow()) {
                    refreshRows(true);
                    currentRow.bindData(new int[]{-1, -1, -1, -1}, answerColors);
                    currentRow.selectTile(0);
                    updateConfirmButton(false);
                    markUsedExtraTiles();
                    return;
                }
                states[i] += 10000;
            }

            if (selectedTile != null) {
                selectedTile.setSelected(false);
                selectedTile = null;
            }
            currentRow.bindData(states, answerColors);

            // A match ends the round as won. A miss on the active row offers a revive while
            // rowCount is below 9, and ends the round as lost at 9. A miss on an earlier row shows
            // the detail icon, makes the next row ready and re-enables the pool; during the guide,
            // the detail dialog also opens for this first guess.
            boolean correct = checkCorrect();
            if (correct) {
                LevelUtils.soundPlayer.play(SoundPlayer.SoundEffect.RIGHT);
                endRound(true, true, false, false);
            } else if (currentRow == getActiveRow()) {
                LevelUtils.soundPlayer.play(SoundPlayer.SoundEffect.WRONG);
                if (rowCount < 9) {
                    showLoseDialog(currentRow);
                } else {
                    endRound(true, false, false, false);
                }
            } else {
                LevelUtils.soundPlayer.play(SoundPlayer.SoundEffect.ADD);
                currentRow.setIvDetailVisibility(true);
                if (isGuide) {
                    rowClickListener.onDetailClick(currentRow);
                }
                refreshRows(true);
                currentRow.bindData(new int[]{-1, -1, -1, -1}, answerColors);
                currentRow.selectTile(0);
                markUsedExtraTiles();
            }
            updateConfirmButton(false);
        }
    };

    /**
     * Step 1 of the guide is added to the activity's animation container. It highlights both pool
     * rows with a path that runs along row 1's top and right edges, drops to row 2's right edge,
     * runs along its bottom and climbs back, so row 2 is taken to lie below row 1. The rows must
     * already be laid out, because their on-screen rectangles are read here. Dismissing the guide
     * clears guideView, which makes isGuideShowing false.
     */
    public void showGuide() {
        guideView = (GuideView) LayoutInflater.from(getActivity()).inflate(LayoutRes.guess_guide_view, null);
        ((GameActivity) getActivity()).animationContainer.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Rect r1 = new Rect();
        Rect r2 = new Rect();
        extraRow1.getGlobalVisibleRect(r1);
        extraRow2.getGlobalVisibleRect(r2);
        Path path = new Path();
        path.moveTo(r1.left, r1.top);
        path.lineTo(r1.right, r1.top);
        path.lineTo(r1.right, r1.bottom);
        path.lineTo(r2.right, r2.top);
        path.lineTo(r2.right, r2.bottom);
        path.lineTo(r2.left, r2.bottom);
        path.lineTo(r2.left, r2.top);
        path.lineTo(r1.left, r1.bottom);
        path.close();
        // The highlight rectangle is the union of the two rows' rectangles.
        guideView.setHighlight(new Rect(Math.min(r1.left, r2.left), Math.min(r1.top, r2.top), Math.max(r1.right, r2.right), Math.max(r1.bottom, r2.bottom)), path, 1);
        guideView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                guideView = null;
            }
        });
        guideView.setText(ResUtil.getString(StringIds.guess_guide_step1));
    }

    /**
     * Plays a particle effect over animationContainer starting at (x, y), at alpha 0.9 when black
     * is set, and runs onFinish 1200 ms after the effect finishes. Without an activity, onFinish
     * is posted at once and nothing is drawn. The effect view stays in the container until
     * clearVictoryAnimation removes all children.
     */
    private void playRevealAnimation(final Runnable onFinish, final int x, final int y, boolean black) {
        if (getActivity() == null) {
            if (onFinish != null) {
                GameUtils.postToMainThread(onFinish);
            }
            return;
        }
        final ParticleEffect effect = new ParticleEffect();
        effect.init(getActivity(), animationContainer.getWidth(), animationContainer.getHeight());
        if (black) {
            effect.setAlpha(0.9f);
        }
        // The one-element array lets the view's own runnable invalidate it.
        final View[] effectView = new View[1];
        effectView[0] = new View(getActivity()) {
            private Runnable r = new Runnable() {
                @Override
                public void run() {
                    effectView[0].invalidate();
                }
            };

            @Override
            public void onDraw(Canvas canvas) {
                if (effect.isFinished()) {
                    // finishPosted makes sure onFinish is posted once, however many draws come
                    // after the effect ends.
                    if (!finishPosted) {
                        if (onFinish != null) {
                            finishPosted = true;
                            GameUtils.postToMainThreadDelayed(onFinish, 1200L);
                        }
                    }
                    return;
                }
                // Frames aim at one every 20 ms: the draw time is taken off the delay, so a 7 ms
                // draw waits 13 ms, and a draw over 20 ms redraws with no delay.
                long t = System.currentTimeMillis();
                effect.draw(canvas);
                t = System.currentTimeMillis() - t;
                if (t > 20)
                    t = 0;
                else
                    t = 20 - t;
                animationContainer.postDelayed(r, t);
            }

            private boolean finishPosted = false;
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animationContainer.addView(effectView[0], lp);
        effect.start(x, y);
        effectView[0].invalidate();
    }

    /**
     * Without resetTimer, an unfinished round is only ended and no new game starts; the result
     * dialog's positive button can start one afterwards. The next level is the saved difficulty
     * or, in random mode, one of 1 to 5 with equal chance. For example, 0.47 falls in the band
     * from 0.4 to 0.6 and gives level 3.
     */
    public void startNextGame(boolean fromGameOver, boolean resetTimer) {
        if (fromGameOver) {
            Analytics.getInstance().logEvent("menu_new_1", null);
        }
        if (!resetTimer) {
            if (!gameFinished) {
                endRound(false, false, false, false);
                return;
            }
        }

        // Only a round still in mode 1, with no markRevived, starts the next game as ranking.
        boolean ranking = mode == 1;
        int nextLevel = PrefsStore.getInstance().getSavedDifficulty();
        if (PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", false)) {
            double rand = new Random().nextDouble();
            if (rand < 0.2f) {
                nextLevel = 1;
            } else if (rand >= 0.2f && rand < 0.4f) {
                nextLevel = 2;
            } else if (rand >= 0.4f && rand < 0.6f) {
                nextLevel = 3;
            } else if (rand >= 0.6f && rand < 0.8f) {
                nextLevel = 4;
            } else {
                nextLevel = 5;
            }
        }

        ((GameActivity) getActivity()).startGame(nextLevel, false, 0L, ranking);
    }

    /**
     * Needs restoreState to have run, since it reads difficulty, isChallenge, answer and
     * hasSavedGame; it starts gameTimer at the end.
     */
    public void bindViews(final View rootView) {
        gameLayer = rootView.findViewById(IdRes.v_game_fragment);
        animationContainer = rootView.findViewById(IdRes.v_animation_container);
        scrollContainer = rootView.findViewById(IdRes.v_scrollview_container);
        scrollView = rootView.findViewById(IdRes.v_scrollview);
        roundText = rootView.findViewById(IdRes.tv_round_times);
        difficultyText = rootView.findViewById(IdRes.tv_difficulty);
        if (PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", false) && !isChallenge) {
            difficultyText.setText(ResUtil.getString(StringIds.lib_random));
        } else {
            difficultyText.setText(LevelUtils.levelName(difficulty));
        }
        timeText = rootView.findViewById(IdRes.tv_time);

        // Nine rows are fixed by the layout; saveState and the restore below rely on four slots
        // each, 36 values in all.
        rows = new ArrayList<>();

        rows.add(rootView.findViewById(IdRes.next_holder1));
        rows.add(rootView.findViewById(IdRes.next_holder2));
        rows.add(rootView.findViewById(IdRes.next_holder3));
        rows.add(rootView.findViewById(IdRes.next_holder4));
        rows.add(rootView.findViewById(IdRes.next_holder5));
        rows.add(rootView.findViewById(IdRes.next_holder6));
        rows.add(rootView.findViewById(IdRes.next_holder7));
        rows.add(rootView.findViewById(IdRes.next_holder8));
        rows.add(rootView.findViewById(IdRes.next_holder9));

        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setIndex(i + 1);
            rows.get(i).setOnItemClickListener(rowClickListener);
        }
        extraRow1 = rootView.findViewById(IdRes.next_holder11);
        extraRow2 = rootView.findViewById(IdRes.next_holder12);
        // Runs only after all rows and both pool rows are found, because it sets the bitmap on
        // each of them.
        reloadTilesBitmap();
        extraRow1.setOnItemClickListener(extraRowClickListener);
        extraRow2.setOnItemClickListener(extraRowClickListener);

        confirmButton = rootView.findViewById(IdRes.v_guess_confirm);
        confirmText = confirmButton.findViewById(IdRes.tv_guess_confirm);
        confirmButton.setOnClickListener(confirmClickListener);

        // A fresh round takes its pool and code from answer. A daily challenge replaces both with
        // the day's layout for this difficulty when one exists, with list entry 0 as the pool and
        // entry 1 as the code. The first slot of row 0 is then selected.
        if (!hasSavedGame) {
            int[] sourceColors = answer.getPool();
            answerColors = answer.getCode();
            if (isChallenge) {
                List<int[]> layout = DailyRecordHelper.findPuzzleLayout(difficulty, GameUtils.todayMillis());
                if (layout != null) {
                    answer = new Answer(layout.get(0), layout.get(1));
                    sourceColors = answer.getPool();
                    answerColors = answer.getCode();
                }
            }
            List<int[]> result = splitStates(sourceColors);
            extraRow1.bindData(result.get(0), null);
            extraRow2.bindData(result.get(1), null);

            refreshRows(false);
            updateConfirmButton(false);
            rows.get(0).selectTile(0);
            markUsedExtraTiles();
        } else {
            scoreHolder.value = PrefsStore.getInstance().getSavedScore();
            int[] stateColors = PrefsStore.getInstance().getSavedNextColors();
            int[] savedColors = PrefsStore.getInstance().getSavedSourceColors();
            answerColors = PrefsStore.getInstance().getSavedAnsColors();
            // Saved rows are rebuilt only when 36 states, a pool and a code were all stored. They
            // are unpacked four values per row, so row 2 reads indexes 8 to 11.
            if (stateColors != null && stateColors.length == (rows.size() * 4) && savedColors != null) {
                if (answerColors != null) {
                    answer = new Answer(savedColors, answerColors);

                    for (int i = 0; i < rows.size(); i++) {
                        NextHolderView row = rows.get(i);
                        row.bindData(new int[]{stateColors[i * 4 + 0], stateColors[i * 4 + 1], stateColors[i * 4 + 2], stateColors[i * 4 + 3]}, answerColors);
                    }

                    List<int[]> result = splitStates(savedColors);
                    extraRow1.bindData(result.get(0), null);
                    extraRow2.bindData(result.get(1), null);
                }
            }

            // A finished round shows its result again after GameActivity.startupDelay, with
            // shownAlready true, so no ad is tried and the daily challenge is not counted twice.
            // An unfinished round resumes at the first unset slot.
            if (gameFinished) {
                GameUtils.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endRound(false, gameWon, true, false);
                    }
                }, GameActivity.startupDelay);
                refreshRows(false);
                updateConfirmButton(false);
            } else {
                refreshRows(false);
                updateConfirmButton(false);
                currentRow.selectFirstUnset();
            }

            markUsedExtraTiles();
        }
        timeText.setText(TimeFormatter.format(0L));
        ViewTreeObserver.OnGlobalLayoutListener onLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int[] lastSize = new int[2];

            @Override
            public void onGlobalLayout() {
                int w = gameLayer.getWidth();
                int h = gameLayer.getHeight();
                if (w != lastSize[0] || h != lastSize[1]) {
                    lastSize[0] = w;
                    lastSize[1] = h;

                    // Cells are an eighth of the game layer's width, so a 720 px wide layer gives
                    // 90 px tiles. They are recomputed only when the size changes, because this
                    // listener fires on every layout pass.
                    int cellSize = w / 8;
                    Iterator<NextHolderView> ir = rows.iterator();
                    while (ir.hasNext()) {
                        NextHolderView row = ir.next();
                        row.setCellSize(cellSize, cellSize);
                    }
                    extraRow1.setCellSize(cellSize, cellSize);
                    extraRow2.setCellSize(cellSize, cellSize);
                    // The scroll to the bottom is posted inside a second post, so it runs two
                    // main-thread turns after the new sizes are set.
                    GameUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GameUtils.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    });
                }
            }
        };

        gameLayer.getViewTreeObserver().addOnGlobalLayoutListener(onLayoutChangeListener);

        gameTimer.start();
    }

    /**
     * Marks the round finished and plays the victory sequence on the main thread: the new-record
     * icon grows, a particle effect plays from the centre, the icon pops and shrinks, then the
     * animation views are removed and onStopped runs. A call made while the sequence is still
     * playing clears the animation instead, and its own onStopped is not run.
     */
    public void finishWithMessage(final Runnable onStopped, String msg) {
        gameFinished = true;
        GameUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (victoryPlaying) {
                    clearVictoryAnimation();
                    return;
                }
                victoryPlaying = true;
                if (getActivity() == null) {
                    return;
                }

                showNewRecordIcon(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        playRevealAnimation(new Runnable() {
                            @Override
                            public void run() {
                                animateVictoryIconThen(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearVictoryAnimation();
                                        onStopped.run();
                                    }
                                });
                            }
                        }, animationContainer.getWidth() / 2, animationContainer.getHeight() / 2, false);
                    }
                }, true, msg);
            }
        });
    }

    /**
     * Centres the icon in animationContainer and scales it from 0 to 1.6 in 300 ms, then back to
     * 1.0 in 80 ms. The string tag and the two size tags are what animateVictoryIconThen reads.
     */
    private void showNewRecordIcon(final Runnable onStopped, boolean showVictory, String msg) {
        // Without an activity the icon is skipped, and onStopped runs straight away.
        if (getActivity() == null) {
            if (onStopped != null) {
                onStopped.run();
            }
            return;
        }

        final ImageView iconView = new ImageView(getActivity());
        iconView.setImageResource(DrawableRes.guess_icon_newrecord);
        Drawable drawable = iconView.getDrawable();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        iconView.setTag("victoryIconView");
        iconView.setTag(TagIds.guess_id_width, w);
        iconView.setTag(TagIds.guess_id_height, h);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        // For a 1080 px wide container and a 200 px icon, the left margin is 440.
        params.leftMargin = (animationContainer.getWidth() - w) / 2;
        params.topMargin = (animationContainer.getHeight() - h) / 2;
        animationContainer.addView(iconView, params);

        Animation inAnim = new ScaleAnimation(0f, 1.6f, 0f, 1.6f, w / 2, h / 2);
        inAnim.setInterpolator(new AccelerateInterpolator());
        inAnim.setDuration(300L);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconView.clearAnimation();
                ScaleAnimation outAnim = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f, w / 2, h / 2);
                outAnim.setInterpolator(new AccelerateInterpolator());
                outAnim.setDuration(80L);
                iconView.setAnimation(outAnim);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onStopped != null) {
                            onStopped.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                outAnim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iconView.setAnimation(inAnim);
        inAnim.start();
    }

    /**
     * Cuts the pool in two: the first half, rounded down, goes left and the rest goes right. So 7
     * values give 3 and 4, with the right part starting at index 3, and an empty array gives two
     * empty arrays.
     */
    public List<int[]> splitStates(int[] states) {
        List<int[]> result = new ArrayList<>(2);
        int[] left = new int[states.length / 2];
        int[] right = new int[states.length / 2 + (states.length % 2)];
        for (int i = 0; i < left.length; i++) {
            left[i] = states[i];
        }
        for (int i = 0; i < right.length; i++) {
            right[i] = states[left.length + i];
        }
        result.add(left);
        result.add(right);
        return result;
    }

    public void pauseTimer() {
        gameTimer.stop();
    }

    /**
     * Called on the old controller before a new one replaces it: its guide, which lives in the
     * activity's container, is closed.
     */
    public void release() {
        dismissGuide();
    }

    /**
     * Stores the 36 slot values row by row, the pool, the code, score, difficulty, hints, reveals,
     * elapsed time, mode, and the finished and won flags. It also stores the challenge flag, start
     * time and rowCount that restoreState reads back. The timer pauses and the pause time is
     * written even when saving is disabled.
     */
    public void saveState() {
        if (saveEnabled) {
            int[] states = new int[4 * rows.size()];
            int i = 0;
            for (NextHolderView nextHolderView : rows) {
                states[i * 4 + 0] = nextHolderView.getStates()[0];
                states[i * 4 + 1] = nextHolderView.getStates()[1];
                states[i * 4 + 2] = nextHolderView.getStates()[2];
                states[i * 4 + 3] = nextHolderView.getStates()[3];
                i++;
            }
            PrefsStore.getInstance().saveGameState(states, answer.getPool(), answerColors, scoreHolder.value, difficulty, 0, usedHints, usedReveals, gameTimer.getElapsed(), mode, gameFinished, gameWon);
            PrefsStore.getInstance().putBoolean("KEY_SAVED_IS_CHALLENGE", isChallenge);
            PrefsStore.getInstance().putLong("KEY_SAVED_TIMESTAMP", startTimestamp);
            PrefsStore.getInstance().putInt("KEY_SAVED_ROW_COUNT", rowCount);

        }
        pauseTimer();
        PrefsStore.getInstance().putLong("KEY_LAST_PAUSE_TIME", System.currentTimeMillis());
    }

    /**
     * A Bundle holding KEY_DIFFICULTY starts a new round of that difficulty. Any other input reads
     * the saved round, where entry 0 of the saved array is the difficulty, entries 3 and 4 are
     * hints and reveals, 5 is the mode, and 6 and 7 are the finished and won flags as 1 or 0. A
     * difficulty of 0 or less falls back to the saved difficulty with a reset round.
     */
    public void restoreState(Bundle state) {
        // A new timer each time, so elapsed time carries over only through setElapsed on the saved
        // path.
        gameTimer = new GameTimer(this);
        gameFinished = false;

        if (state != null && state.containsKey("KEY_DIFFICULTY")) {
            difficulty = state.getInt("KEY_DIFFICULTY");
            isChallenge = state.getBoolean("KEY_IS_CHALLENGE");
            startTimestamp = state.getLong("KEY_TIME");
        } else {
            int[] savedGame = PrefsStore.getInstance().getSavedState();
            difficulty = savedGame[0];
            usedHints = savedGame[3];
            usedReveals = savedGame[4];
            mode = savedGame[5];
            gameFinished = savedGame[6] == 1;
            gameWon = savedGame[7] == 1;
            gameTimer.setElapsed(PrefsStore.getInstance().getSavedTime());

            // hasSavedGame depends only on a saved pool existing; bindViews still checks the row
            // states and the code before using them.
            hasSavedGame = PrefsStore.getInstance().getSavedSourceColors() != null;

            isChallenge = PrefsStore.getInstance().getBoolean("KEY_SAVED_IS_CHALLENGE", false);
            startTimestamp = PrefsStore.getInstance().getLong("KEY_SAVED_TIMESTAMP", 0L);
        }
        // A new game begins with five allowed rows; a saved game gets back the rows revives added.
        rowCount = hasSavedGame ? PrefsStore.getInstance().getInt("KEY_SAVED_ROW_COUNT", 5) : 5;
        if (difficulty <= 0) {
            difficulty = PrefsStore.getInstance().getSavedDifficulty();
            usedHints = 0;
            usedReveals = 0;
            mode = 1;
            hasSavedGame = false;
            gameFinished = false;
        }

        // The Answer is built after difficulty is known, because its pool size comes from the
        // enclosing controller's difficulty.
        if (answer == null) {
            answer = new Answer(30);
        }

        // roundTimes is read here, but the refreshRows call in bindViews overwrites it from the
        // rows.
        roundTimes = PrefsStore.getInstance().getInt("KEY_ROUND_TIMES", 1);
        validRoundTimes = PrefsStore.getInstance().getInt("KEY_VALID_ROUND_TIMES", 0);

        statsHolder = new GameCounter();
        scoreHolder = new IntBox(0);

        currentStage = 1;
        ready = true;
        saveEnabled = true;

        ((GameActivity) getActivity()).setChallengeTitle(isChallenge);

    }

    public void resumeTimer() {
        gameTimer.start();
    }

    public boolean dismissGuide() {
        if (guideView != null && guideView.isShown()) {
            guideView.dismiss();
            return true;
        }
        return false;
    }

    private void reloadTilesBitmap() {
        // The bitmap follows the piece style saved in PrefsStore.
        tilesBitmap = ResUtil.getBitmap(PieceStyles.getResId(PrefsStore.getInstance().getPieceStyle()));
        for (NextHolderView view : rows) {
            view.setTilesBmp(tilesBitmap);
        }
        extraRow1.setTilesBmp(tilesBitmap);
        extraRow2.setTilesBmp(tilesBitmap);
    }

    /**
     * Reloads the bitmap, then redraws every row and both pool rows so the new tiles show.
     */
    public void refreshTiles() {
        reloadTilesBitmap();
        for (NextHolderView view : rows) {
            view.refresh();
        }
        extraRow1.refresh();
        extraRow2.refresh();
    }

    public boolean isGuideShowing() {
        return guideView != null && guideView.isShown();
    }

    /**
     * Switches to mode 2, so the round no longer counts as ranking in startNextGame and endRound
     * no longer tries its ad. It also refreshes the reward view of an open result dialog.
     */
    public void markRevived() {
        mode = 2;
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.updateRewardView(true);
        }
    }

    /**
     * Scales currentRow about its centre to 1.3 and back, 400 ms each way because the animation
     * repeats once in reverse, while a dark particle effect plays at the row's top edge. animating
     * stays true until the end, when onFinish runs, so onFinish must not be null.
     */
    public void playRowPulse(final Runnable onFinish) {
        final Animation pulseAnim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        pulseAnim.setRepeatMode(Animation.REVERSE);
        pulseAnim.setRepeatCount(1);
        pulseAnim.setDuration(400L);
        pulseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                onFinish.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        currentRow.startAnimation(pulseAnim);
        Rect r = new Rect();
        currentRow.getGlobalVisibleRect(r);
        playRevealAnimation(null, animationContainer.getWidth() / 2, r.top, true);
    }

    private boolean victoryPlaying;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * True during the victory sequence or the row pulse.
     */
    public boolean isBusy() {
        return victoryPlaying || animating;
    }

    /**
     * Adds the elapsed time to the lifetime total and logs the difficulty, the score and the whole
     * minutes, capped at 90. For example, 185000 ms at difficulty 2 with score 0 logs 2_0_3.
     */
    public void recordStats() {
        if (statsRecorded) {
            return;
        }
        statsRecorded = true;
        long totalTime = PrefsStore.getInstance().getLong("KEY_TOTAL_GAME_TIME", 0L);
        PrefsStore.getInstance().putLong("KEY_TOTAL_GAME_TIME", totalTime + gameTimer.getElapsed());
        Bundle bundle = new Bundle();
        int time = (int) Math.min(90L, gameTimer.getElapsed() / 60000L);
        bundle.putString("event2", difficulty + "_" + scoreHolder.value + "_" + time);
        Analytics.getInstance().logEvent("game_point", bundle);
    }

    /**
     * Marks the game finished and stores won in gameWon, which saveState and recordDailyChallenge
     * read later. When died is true in mode 1 and no review prompt is due, ad 2006 is tried first,
     * and the result dialog waits until that ad closes or fails to show. The listener removes
     * itself, so it acts only once.
     */
    public void endRound(boolean died, boolean won, boolean shownAlready, boolean resumed) {
        gameFinished = true;
        gameWon = won;

        boolean showingAds = false;

        if (died) {
            recordStats();
            ReviewHelper.prepare();
            // The ad is tried only in mode 1 when no review prompt is due; the result of
            // showRewardAd says whether the dialog must wait.
            if (mode == 1 && !shouldShowReview()) {
                showingAds = GameItemRegistry.getInstance().showRewardAd(new int[]{1, 0}, 2006);
            }
        }

        // With shownAlready set, or with no ad on screen, the dialog opens at once.
        if (shownAlready || !showingAds) {
            showResultDialog(died, won, shownAlready, resumed);
        } else {
            GameItemRegistry.getInstance().addListener(new GameEventListener() {
                private void showResult(boolean died, boolean won, boolean hasGameResult, boolean resumed) {
                    GameItemRegistry.getInstance().removeListener(this);
                    showResultDialog(died, won, hasGameResult, resumed);
                }

                @Override
                public void onAdShowFailed(int module, int id) {
                    onAdResult(module, id);
                }

                @Override
                public void onAdClosed(int module, int id) {
                    onAdResult(module, id);
                }

                // the result is shown once the ad requested above (id 2006) is done
                private void onAdResult(int module, int id) {
                    // The listener also sees events for other ads, so only id 2006 releases the
                    // dialog, which is posted to the main thread.
                    if (id == 2006) {
                        GameUtils.postToMainThread(() -> showResult(died, won, shownAlready, resumed));
                    }
                }
            });
        }
    }

    /**
     * Builds and shows the result dialog, adding a bonus on a win. Only a winning submit, with
     * died and won both true, plays the row pulse first. For a new high score it then plays the
     * victory sequence and a possible review prompt before the dialog appears.
     */
    private void showResultDialog(boolean died, boolean won, boolean shownAlready, final boolean resumed) {
        gameFinished = true;
        gameWon = won;
        int bonusScore = 0;
        if (won) {
            // The bonus is 900000 divided by the rows used, then by the elapsed seconds clamped to
            // 1 to 900, using integer division. It is then doubled, tripled or quadrupled for
            // difficulty 3, 4 or 5. For example, 3 rows in 120 s at difficulty 4 gives 300000,
            // then 2500, then 7500.
            bonusScore = 900000 / roundTimes;
            bonusScore = (int) (bonusScore / Math.max(1L, Math.min(gameTimer.getElapsed() / 1000L, 900L)));

            if (difficulty == 3) {
                bonusScore *= 2;
            }
            if (difficulty == 4) {
                bonusScore *= 3;
            }
            if (difficulty == 5) {
                bonusScore *= 4;
            }
        }
        // The dialog gets every row's states, used or not, together with the code.
        List<int[]> rowList = new ArrayList<>();
        for (NextHolderView row : rows) {
            rowList.add(row.getStates());
        }
        resultDialog = new GameEndDialog(getActivity(), difficulty, bonusScore, gameFinished, won, gameTimer.getElapsed(), roundTimes, shownAlready, mode == 2, rowList, answerColors, 5, isChallenge);
        // Closing through continue on a result shown again tries ad 2005.
        resultDialog.setContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                if (shownAlready) {
                    GameItemRegistry.getInstance().showRewardAd(new int[]{1, 0}, 2005);
                }
            }
        });
        resultDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A died round already ran recordStats in endRound, and recordStats also guards
                // itself against a second run.
                if (!died) {
                    recordStats();
                }

                // A daily challenge opens the challenge dialog instead of starting the next game.
                if (isChallenge) {
                    ((GameActivity) getActivity()).showChallengeDialog(new Runnable() {
                        @Override
                        public void run() {
                            //nothing
                        }
                    });
                } else {
                    startNextGame(false, true);
                }
            }
        });
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultDialog = null;
            }
        });

        if (died && won) {
            playRowPulse(new Runnable() {
                @Override
                public void run() {
                    LevelUtils.soundPlayer.play(SoundPlayer.SoundEffect.KING);
                    // isNewHighscore is read from the dialog built above, before it is shown.
                    if (resultDialog.isNewHighscore()) {
                        finishWithMessage(new Runnable() {
                            @Override
                            public void run() {
                                resultDialog.show();
                                recordDailyChallenge();

                                resultDialog.reportVisibleArea();

                                // After a high score, the review prompt appears when the KEY_STAR
                                // value is below 5 and ReviewHelper agrees, and it is marked asked
                                // and done before it opens.
                                if (PrefsStore.getInstance().getInt("KEY_STAR", 0) < 5) {
                                    try {
                                        ReviewHelper.configure(
                                                RemoteConfig.getInstance().getInt(ResUtil.getString(StringIds.guess_review_min_play_times)),
                                                RemoteConfig.getInstance().getInt(ResUtil.getString(StringIds.guess_review_max_re_ask_times)));
                                    } catch (Exception ignored) {
                                    }
                                    if (ReviewHelper.shouldAsk()) {
                                        ReviewHelper.markAsked();
                                        ReviewHelper.markDone();
                                        ((GameActivity) getActivity()).showRateDialog();
                                    }
                                }
                            }
                        }, "");
                    } else {
                        // Without a new high score, the dialog opens after the pulse, 1000 ms
                        // later when resumed is set.
                        GameUtils.postToMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultDialog.show();
                                recordDailyChallenge();
                            }
                        }, resumed ? 1000L : 0L);
                    }
                }
            });
        } else {
            resultDialog.show();
            // A result shown again on restore was counted when the game ended.
            if (!shownAlready)
                recordDailyChallenge();
        }
    }

    /**
     * Acts only while the victory sequence is marked as playing: it stops every child's animation
     * and removes all children of animationContainer, including particle views from playRowPulse.
     */
    public void clearVictoryAnimation() {
        if (victoryPlaying) {
            victoryPlaying = false;
        } else {
            return;
        }
        for (int i = 0; i < animationContainer.getChildCount(); i++) {
            View v = animationContainer.getChildAt(i);
            if (v != null) {
                v.clearAnimation();
            }
        }
        animationContainer.removeAllViews();
    }

    /**
     * Counts a won daily challenge: the day's status for startTimestamp gets one more win at the
     * current difficulty, is saved, and 2 diamonds are granted. The challenge icon updates only
     * when that day is today. A difficulty outside 1 to 5 adds no win but still saves and grants.
     */
    private void recordDailyChallenge() {
        if (gameFinished && gameWon) {
            if (isChallenge && startTimestamp > 0L) {
                DailyStatus status = ((GameActivity) getActivity()).getChallengeManager().getDailyStatus(startTimestamp);
                switch (difficulty) {
                    case 1:
                        status.beginner++;
                        break;
                    case 2:
                        status.easy++;
                        break;
                    case 3:
                        status.normal++;
                        break;
                    case 4:
                        status.hard++;
                        break;
                    case 5:
                        status.expert++;
                        break;
                }
                ((GameActivity) getActivity()).getChallengeManager().updateDailyStatus(status);

                RewardHelper.addDiamondsAndShow(getActivity(), ResUtil.getString(StringIds.lib_daily_challenge), 2L);

                if (status.date == GameUtils.todayMillis()) {
                    ((GameActivity) getActivity()).updateChallengeIcon(status);
                }
            }
        }
    }

    /**
     * Refreshes the heart timer and, for an unfinished round, the time text from the timer.
     */
    public void onResume() {
        if (getActivity() != null) {
            ((GameActivity) getActivity()).updateHeartTimer();
        }
        if (!gameFinished) {
            timeText.setText(TimeFormatter.format(gameTimer.getElapsed() / 1000));
        }
    }

    public boolean isGameFinished() {
        return gameFinished;
    }

    /** The puzzle being played; set once the controller has its game. */
    public Answer getCurrentGame() {
        return answer;
    }

    public void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    /**
     * Inner class: the generating constructor reads the controller's difficulty, so difficulty
     * must be set before one is built.
     */
    public class Answer {
        private int[] pool;
        private int[] code;

        /**
         * Shuffles 0 to size - 1 and keeps the first boardSize(difficulty) values as the pool, so
         * that board size may not exceed size or get throws. The code is the first four values of
         * a reshuffled copy of the pool, four distinct values. At difficulty 5 the code is drawn
         * from four copies each of three pool values, so tiles may repeat, for example {6, 2, 6,
         * 6}.
         */
        public Answer(int size) {
            List<Integer> poolList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                poolList.add(i);
            }
            Collections.shuffle(poolList);
            pool = new int[LevelUtils.boardSize(difficulty)];
            List<Integer> codeList = new ArrayList<>();
            for (int i = 0; i < pool.length; i++) {
                pool[i] = poolList.get(i);
                codeList.add(pool[i]);
            }

            Collections.shuffle(codeList);

            if (difficulty == 5) {
                List<Integer> answerList = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    answerList.add(codeList.get(0));
                    answerList.add(codeList.get(1));
                    answerList.add(codeList.get(2));
                }
                Collections.shuffle(answerList);
                codeList = answerList;
            }

            code = new int[4];
            for (int i = 0; i < code.length; i++) {
                code[i] = codeList.get(i);
            }
        }

        /**
         * Keeps the given arrays as they are; saved rounds and daily layouts are rebuilt this way.
         */
        public Answer(int[] pool, int[] code) {
            this.pool = pool;
            this.code = code;
        }

        private int[] getPool() {
            return pool;
        }

        private int[] getCode() {
            return code;
        }
    }
}
