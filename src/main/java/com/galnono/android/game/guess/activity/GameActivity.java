/*
 * Runs the main screen of a guessing game: it builds the board through GameController, shows heart
 * and diamond counters and the background, and wires the toolbar buttons to dialogs and rewarded
 * ads. onCreate migrates stored preferences, sets up the background, starts a free game through
 * startGame and loadGame, and then runs a startup step that may be delayed: guide or launch count,
 * network prompt, interstitial, and finally the daily login reward. Ad outcomes come back through
 * adCallback: onRewarded sets a flag for each source, and onAdClosed grants that source's reward
 * and clears the flag. Hearts pay for games with a difficulty above zero and refill through
 * updateHeartTimer. The listeners share state through the public fields and the static accessors.
 */
package com.galnono.android.game.guess.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.game.RewardFlyAnimator;

import base.BaseActivity;

import callback.AdEvents;
import callback.AdListener;

import com.galnono.android.game.library.background.GameBackground;
import com.galnono.android.game.library.ui.fooclasses.BadgeImageView;

import core.GameLauncher;
import app.guess.GameUtils;
import app.guess.PrefsStore;

import app.guess.dialog.DailyChallengeDialog;
import app.guess.dialog.GameMenuDialog;
import app.guess.dialog.SettingsDialog;

import env.LocaleInfo;

import app.guess.game.GameItem;
import app.guess.game.GameItemRegistry;
import app.guess.game.GuessGameConfig;
import app.guess.game.RewardHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import lib.AdManager;
import lib.ConfirmDialog;
import lib.DiamondDialog;
import lib.HeartDialog;
import lib.HeartManager;
import lib.LoginRewardDialog;
import lib.NetworkDialog;
import lib.RatingDialog;

import guessgame.GameController;

import promo.PromoState;

import app.records.DailyRecordHelper;
import app.records.DailyStatus;

import remote.RemoteConfig;

import res.AppConfig;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.PieceStyles;
import res.StringIds;

import shop.ShopHelper;

import theme.BackgroundController;

import toast.RewardToast;

import util.DateUtil;
import util.DpUtil;
import util.NetworkUtil;
import util.ResUtil;
import util.TimeFormatter;
import util.ToastUtil;

/**
 * The flags below tie rewarded-ad results to their sources across two callbacks, and the fields
 * hold the single live instance of each dialog and of the board controller.
 */
public class GameActivity extends BaseActivity {
    /**
     * Set once a banner from source 2000 has been placed in adContainer. While it is true,
     * onAdLoaded ignores later banner loads, so the container is filled only once.
     */
    public boolean interstitialShowing = false;
    /**
     * True from the first callback of the startup interstitial until its second callback. While it
     * is true, onResume does not schedule dailyRewardTask.
     */
    public boolean playStarted = false;
    /**
     * Replaced on every loadGame. The previous controller is released and paused before the new
     * one takes its place.
     */
    public GameController gameBoard;
    /**
     * Built lazily by the theme button and set back to null in its dismiss listener, so the next
     * click builds a fresh dialog.
     */
    public GameMenuDialog themeDialog;
    public FrameLayout fragmentContainer;
    public View rootView;
    public static int initialLives = 2;
    /**
     * Delay in milliseconds read from remote config in onCreate, and forced to 1000 when item
     * 4/2010 is present. It delays the startup step and the fade-in of rootView, and onResume adds
     * it to the daily-reward delay.
     */
    public static long startupDelay;
    /**
     * Upper bound for the timed heart refill. It starts at 10 and is overwritten from remote
     * config in onCreate. If that read throws, the previous value stays. Because the field is
     * static, the value carries over to later activity instances.
     */
    public static long heartLimit = 10L;
    public GameBackground background;

    public TextView heartCountView;
    public TextView diamondCountView;
    public TextView heartTimeView;
    /**
     * At most one heart dialog is tracked. It is dismissed before a new one is built and set to
     * null when dismissed.
     */
    public HeartDialog heartDialog;
    public FrameLayout adContainer;
    public DailyRecordHelper challengeManager;
    public FrameLayout animationContainer;
    public Handler handler;
    /**
     * Game-creation step that loadGame defers while the 2003 ad is on screen. onAdClosed posts it
     * and then clears it.
     */
    public Runnable pendingAction;
    public View endGameView;

    public BackgroundController backgroundController;
    public View bottomToolbar;

    /**
     * Shows the no-network dialog only when the device is offline. The whole body is wrapped so
     * that any failure is only printed.
     */
    public Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!NetworkUtil.isOnline(GameActivity.this)) {
                    final NetworkDialog dialog = new NetworkDialog(GameActivity.this,
                            ResUtil.getString(StringIds.lib_no_network_feature),
                            ResUtil.getString(StringIds.lib_button_continue));
                    dialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // When remote config returns a positive skip time, the dialog cannot be
                    // cancelled and its button stays disabled until a task posted with that delay
                    // turns both back on. With zero or less, the dialog can be closed at once.
                    long skipTime =
                            RemoteConfig.getInstance().getLong(ResUtil.getString(StringIds.guess_network_dlg_skip_button_time));
                    if (skipTime > 0) {
                        dialog.setCancelable(false);
                        dialog.setButtonEnabled(false);
                        GameUtils.postToMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setCancelable(true);
                                dialog.setButtonEnabled(true);
                            }
                        }, skipTime);
                    }
                    GuessGameConfig.getInstance().logEvent("no_network", null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Each "ready" or "pending" flag is set by onRewarded when rewardAmount is 0 for its source
     * (2007, 2008, 2011, 2009, 2012). onAdClosed clears it when it grants the reward, so the
     * reward is given only after the ad closes.
     */
    public boolean diamondAdReady = false;
    public boolean boardActionReady = false;
    public boolean fragmentAdReady = false;
    public boolean heartAdReady = false;
    public boolean boardRefreshPending = false;
    /**
     * Only onActivityResult sets this to false. From then on, onResume no longer schedules
     * dailyRewardTask.
     */
    public boolean resumeEnabled = true;
    /**
     * Set when the diamond button shows the first daily reward instead of the diamond dialog. The
     * reward dialog's dismiss handler clears it and then opens the diamond dialog.
     */
    public boolean rewardPending = false;

    /**
     * Registered in registerAdListeners and removed in onDestroy. The source number picks the
     * branch: 2000 is the banner, 2003 is the new-game ad, and 2007, 2011, 2008, 2009 and 2012 are
     * the rewarded actions handled in onAdClosed.
     */
    public AdListener adCallback = new AdListener() {
        @Override
        public void onAdLoaded(int rewardAmount, int source) {
            if (GameItemRegistry.getInstance() != null) {
                // Source 2000 goes to the banner path. Any other source is checked for
                // rewardAmount 4 while the root view is still hidden.
                if (source == 2000) {
                    // banner ad
                    if (interstitialShowing) {
                        return;
                    }
                    if (GameItemRegistry.getInstance().showBanner(adContainer, rewardAmount, source)) {
                        // For rewardAmount 3, the left, right and bottom margins of the
                        // container's existing layout params are set to zero.
                        if (rewardAmount == 3) {
                            FrameLayout.LayoutParams params =
                                    (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                            params.bottomMargin = 0;
                            params.rightMargin = 0;
                            params.leftMargin = 0;
                        }
                        interstitialShowing = true;
                        showAdContainer();
                    }
                } else if (rewardAmount == 4 && rootView.getVisibility() != View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView.getVisibility() != View.VISIBLE) {
                                GameItemRegistry.getInstance().consume(4, 2010);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onAdClicked(int rewardAmount, int source) {

        }

        @Override
        public void onAdClosed(int rewardAmount, int source) {
            // Each rewarded branch grants when its source matches and either onRewarded set the
            // flag or the close reports rewardAmount 1. So a close with rewardAmount 1 grants even
            // without an onRewarded call.
            if ((diamondAdReady || rewardAmount == 1) && source == 2007) {
                diamondAdReady = false;
                // After 500 ms, the grant time is recorded under KEY_LAST_DIAMOND_AD_TIME, which
                // showDiamondDialog reads, and 2 diamonds are added. This matches the 2 shown on
                // the dialog's video action.
                GameUtils.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PrefsStore.getInstance().putLong("KEY_LAST_DIAMOND_AD_TIME",
                                System.currentTimeMillis());
                        RewardHelper.addDiamondsAndShow(GameActivity.this,
                                ResUtil.getString(StringIds.lib_view_ad),
                                2L);
                    }
                }, 500L);
            } else if ((heartAdReady || rewardAmount == 1) && source == 2011) {
                heartAdReady = false;
                GameUtils.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new RewardToast(GameActivity.this, ResUtil.getString(StringIds.lib_view_ad),
                                1L).show();
                        // Adds one heart with no check against heartLimit. The dialog is closed
                        // only if it is still showing when the delayed task runs.
                        HeartManager.getInstance().setHearts(
                                HeartManager.getInstance().getHearts() + 1L);
                        updateHeartCount();
                        if (heartDialog != null && heartDialog.isShowing()) {
                            heartDialog.dismiss();
                        }
                    }
                }, 500L);
            } else if ((boardActionReady || rewardAmount == 1) && source == 2008) {
                boardActionReady = false;
                // The revive is applied at once, without the 500 ms delay used by the diamond and
                // heart grants.
                gameBoard.markRevived();

            } else if (source == 2003) {
                if (pendingAction != null) {
                    GameUtils.postToMainThread(pendingAction);
                    pendingAction = null;
                } else {
                    startGame(PrefsStore.getInstance().getSavedDifficulty(), false, 0L, false);
                }
            } else if ((boardRefreshPending || rewardAmount == 1) && source == 2009) {
                boardRefreshPending = false;
                gameBoard.extendRows();

            } else if ((fragmentAdReady || rewardAmount == 1) && source == 2012) {
                fragmentAdReady = false;
                // The item stored for source 2012 is taken out of the registry and used. If
                // nothing is stored, the close has no effect.
                GameItem item =
                        GameItemRegistry.getInstance().removeItem(source);
                if (item != null) {
                    item.use();
                }
            }
        }

        @Override
        public void onAdShown(int rewardAmount, int source) {
            // Shown and opened events are forwarded to AdEvents with the same amount and source,
            // and nothing else is done here.
            AdEvents.dispatchFirst(this, rewardAmount, source);
        }

        @Override
        public void onRewarded(int rewardAmount, int source) {
            // Only rewardAmount 0 marks a source as earned. Other amounts depend on the
            // rewardAmount 1 check in onAdClosed.
            if (rewardAmount == 0) {
                if (source == 2007) {
                    diamondAdReady = true;
                } else if (source == 2008) {
                    boardActionReady = true;
                } else if (source == 2011) {
                    heartAdReady = true;
                } else if (source == 2009) {
                    boardRefreshPending = true;
                } else if (source == 2012) {
                    fragmentAdReady = true;
                }
            }
        }

        @Override
        public void onAdOpened(int rewardAmount, int source) {
            AdEvents.dispatchSecond(this, rewardAmount, source);
        }

        @Override
        public void onAdFailed(int rewardAmount, int source) {

        }
    };

    public Runnable showAdContainerTask = new Runnable() {
        @Override
        public void run() {
            showAdContainer();
        }
    };

    /**
     * Static helpers used by the anonymous listeners in this class to reach fields and methods.
     * Each setter returns the value it stored.
     */
    public static void refreshIcons(GameActivity activity) {
        activity.updateGameIcon();
    }

    public static GameMenuDialog getThemeDialog(GameActivity activity) {
        return activity.themeDialog;
    }

    public static FrameLayout getFragmentContainer(GameActivity activity) {
        return activity.fragmentContainer;
    }

    public static GameMenuDialog setThemeDialog(GameActivity activity,
            GameMenuDialog themeDialog) {
        activity.themeDialog = themeDialog;
        return themeDialog;
    }

    public static boolean tryDailyReward(GameActivity activity) {
        return activity.checkDailyReward();
    }

    public static boolean isRewardPending(GameActivity activity) {
        return activity.rewardPending;
    }

    public static boolean setRewardPending(GameActivity activity, boolean rewardPending) {
        activity.rewardPending = rewardPending;
        return rewardPending;
    }

    public static Runnable getNetworkCheckTask(GameActivity activity) {
        return activity.networkCheckTask;
    }

    public static Handler getHandler(GameActivity activity) {
        return activity.handler;
    }

    public static View getRootView(GameActivity activity) {
        return activity.rootView;
    }

    public static Runnable getPendingAction(GameActivity activity) {
        return activity.pendingAction;
    }

    public static Runnable setPendingAction(GameActivity activity, Runnable pendingAction) {
        activity.pendingAction = pendingAction;
        return pendingAction;
    }

    public static boolean isInterstitialShowing(GameActivity activity) {
        return activity.interstitialShowing;
    }

    public static boolean setInterstitialShowing(GameActivity activity, boolean interstitialShowing) {
        activity.interstitialShowing = interstitialShowing;
        return interstitialShowing;
    }

    public static FrameLayout getAdContainer(GameActivity activity) {
        return activity.adContainer;
    }

    /**
     * The heart is taken before any ad is shown. With forceReload, or with difficulty 0 (as in the
     * first game from onCreate), the game is free. If no heart is left, consumeHeart opens the
     * heart dialog and nothing loads. Example: difficulty 2 with 3 hearts leaves 2 hearts and then
     * builds the board.
     */
    public void loadGame(final int difficulty, final boolean challengeMode,
            final long challengeSeed, boolean showAd, final boolean forceReload) {
        if (difficulty > 0 && !forceReload) {
            if (!consumeHeart()) {
                return;
            }
        }

        final Runnable createNewGame = new Runnable() {
            @Override
            public void run() {
                // The old controller is stopped in this order before it is dropped: release,
                // saving turned off, timer paused.
                if (gameBoard != null) {
                    gameBoard.release();
                    gameBoard.setSaveEnabled(false);
                    gameBoard.pauseTimer();
                }

                gameBoard = GameController.newInstance(GameActivity.this, difficulty,
                        challengeMode, challengeSeed);
                // The container is emptied first so that only the new board's view is inside it.
                // bindViews then connects the controller to views under rootView.
                getFragmentContainer(GameActivity.this).removeAllViews();
                gameBoard.inflateView(LayoutInflater.from(GameActivity.this),
                        getFragmentContainer(GameActivity.this));
                gameBoard.bindViews(getRootView(GameActivity.this));
            }
        };

        if (showAd) {
            // showAd reports whether an ad is actually shown. Only then is creation deferred to
            // pendingAction, which onAdClosed runs for source 2003. Otherwise the board is built
            // right away below.
            boolean show = GameItemRegistry.getInstance().showAd(new int[] {
                    1, 0
            }, 2003);
            if (show) {
                pendingAction = createNewGame;
                return;
            }
        }
        createNewGame.run();
    }

    /**
     * Shows the login-streak reward at most once per day index. It returns early while the board's
     * guide is showing or when the device is offline. Past claim days are stored under
     * KEY_SAVED_REWARD_DAYS as day indexes joined by "-".
     */
    public Runnable dailyRewardTask = new Runnable() {
        @Override
        public void run() {
            if (gameBoard != null && gameBoard.isGuideShowing()) {
                return;
            }
            if (!NetworkUtil.isOnline(GameActivity.this)) {
                return;
            }

            long time = System.currentTimeMillis();
            long dayIndex = DateUtil.dayIndex(time);

            String keepDays = PrefsStore.getInstance().getString("KEY_SAVED_REWARD_DAYS", "");
            String[] keepDayStrings = keepDays.split("-");
            // The count of stored days plus one for today. Example: stored "100-101" splits into 2
            // entries, so loginCount is 3. With nothing stored, it is 1.
            int loginCount =
                    TextUtils.isEmpty(keepDays) ? 1 : keepDayStrings.length + 1; // include today.
            if (loginCount >= 2) {
                try {
                    // If daysBetween reports more than one day between today and the last stored
                    // entry, the streak restarts at day 1. If parsing throws, the count is kept as
                    // computed.
                    long diff = DateUtil.daysBetween("" + dayIndex,
                            keepDayStrings[keepDayStrings.length - 1]);
                    if (diff > 1) { // start over again, get the reward for first day.
                        loginCount = 1;
                    }
                } catch (ParseException e2) {

                }
            }
            try {
                // If today's index is already in the stored string, the dialog is skipped, so it
                // appears once per day.
                if (!keepDays.contains("" + dayIndex)) {
                    // After seven stored days, the eighth claim starts a new cycle at day 1.
                    if (loginCount >= 8) {
                        loginCount = 1;
                    }
                    if (loginCount <= 7) {
                        // Rewards for days 1 to 7 in order: 1, 2, 5, 3, 4, 5, 5. Example:
                        // loginCount 3 reads index 2 and gives 5.
                        final List<Integer> rewards = new ArrayList<>();
                        List<String> bonusValues = new ArrayList<>();
                        rewards.add(1);
                        rewards.add(2);
                        rewards.add(5);
                        rewards.add(3);
                        rewards.add(4);
                        rewards.add(5);
                        rewards.add(5);

                        // Builds one label for each of the seven days from the ordinal format
                        // string, using 1 to 7.
                        for (int i = 0; i < 7; i++) {
                            bonusValues.add(ResUtil.getStringFormat(StringIds.lib_day_ordinal, i + 1));
                        }
                        final LoginRewardDialog dialog = new LoginRewardDialog(GameActivity.this,
                                ResUtil.getString(StringIds.lib_text_login_everyday), loginCount,
                                rewards, bonusValues);
                        dialog.setPositiveButton(ResUtil.getString(StringIds.lib_button_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setTitleColor(ResUtil.getColor(ColorRes.white));
                        // The lambda needs an effectively final copy, because loginCount is
                        // reassigned above.
                        final int theLoginCount = loginCount;
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // theLoginCount is at least 1 here, so the index is 0 to 6. A
                                // video reward goes through HeartManager, and any other reward
                                // goes through RewardHelper.addDiamondsAndShow with the same amount.
                                int rewardNum = rewards.get(theLoginCount - 1);
                                if (dialog.isVideoReward()) {
                                    HeartManager.getInstance()
                                            .grantReward(GameActivity.this,
                                                    ResUtil.getString(StringIds.lib_text_login_everyday),
                                                    rewardNum);
                                } else {
                                    RewardHelper.addDiamondsAndShow(
                                            GameActivity.this,
                                            ResUtil.getString(StringIds.lib_text_login_everyday),
                                            rewardNum);
                                }
                                // When the diamond button opened this reward, the diamond dialog
                                // follows once this dialog closes.
                                if (isRewardPending(GameActivity.this)) {
                                    setRewardPending(GameActivity.this, false);
                                    showDiamondDialog();
                                }

                                // The fly animation ends at the heart icon for a video reward and
                                // at the diamond icon otherwise. Its screen position comes from
                                // getGlobalVisibleRect.
                                View animationTarget =
                                        dialog.isVideoReward() ? GameActivity.this.findViewById(IdRes.iv_heart)
                                                : GameActivity.this.findViewById(IdRes.iv_diamond);

                                Rect rect = new Rect();
                                animationTarget.getGlobalVisibleRect(rect);
                                RewardFlyAnimator.playRewardFly(animationContainer,
                                        dialog.getWeeks(), rect, rewardNum, dialog.isVideoReward());
                            }
                        });
                        dialog.show();

                        // save login day.
                        if (loginCount == 1) {
                            // The day is saved when the dialog is shown, not when it is dismissed.
                            // Day 1 overwrites the history with today alone, which resets the
                            // streak. Other days append "-" and today's index. Example: "100-101"
                            // becomes "100-101-102".
                            PrefsStore.getInstance().putString("KEY_SAVED_REWARD_DAYS",
                                    "" + dayIndex);
                        } else {
                            PrefsStore.getInstance().putString("KEY_SAVED_REWARD_DAYS",
                                    keepDays + (TextUtils.isEmpty(keepDays) ? "" : "-") + dayIndex);
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    };

    /**
     * Built on first use with the application context and reused after that.
     */
    public DailyRecordHelper getChallengeManager() {
        if (challengeManager == null) {
            challengeManager = new DailyRecordHelper(getApplicationContext());
        }
        return challengeManager;
    }

    /**
     * Acts only while the view is visible. It hides the view and runs a 400 ms slide that moves it
     * left by its own width.
     */
    public void hideEndGameView() {
        if (endGameView.getVisibility() == View.VISIBLE) {
            endGameView.setVisibility(View.INVISIBLE);
            TranslateAnimation translate =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translate.setDuration(400);
            endGameView.startAnimation(translate);
        }
    }

    /**
     * Attaches this activity to the registry and then adds adCallback. onDestroy removes only the
     * listener.
     */
    public final void registerAdListeners() {
        GameItemRegistry.getInstance().attach(this);
        GameItemRegistry.getInstance().addListener(adCallback);

    }

    /**
     * Shows the background id currently stored in preferences.
     */
    public void applyBackground() {
        background.show(PrefsStore.getInstance().getBackground());
    }

    /**
     * Swaps the normal and challenge title bars. The challenge close button asks for confirmation,
     * and exiting reloads a normal game at the saved difficulty with forceReload, so no heart is
     * spent and no ad is shown.
     */
    public void setChallengeTitle(boolean challenge) {
        if (challenge) {
            findViewById(IdRes.v_normal_title_container).setVisibility(View.INVISIBLE);
            findViewById(IdRes.v_challenge_title_container).setVisibility(View.VISIBLE);
            findViewById(IdRes.v_close_challenge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog dialog =
                            new ConfirmDialog(GameActivity.this, null,
                                    ResUtil.getString(StringIds.lib_daily_challenge_exit));
                    dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.setPositiveButton(ResUtil.getString(StringIds.lib_exit),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    loadGame(PrefsStore.getInstance().getSavedDifficulty(),
                                            false, 0L, false, true);
                                }
                            });

                    dialog.setNegativeButton(ResUtil.getString(StringIds.lib_button_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
            });
        } else {
            findViewById(IdRes.v_normal_title_container).setVisibility(View.VISIBLE);
            findViewById(IdRes.v_challenge_title_container).setVisibility(View.INVISIBLE);
        }
    }

    public void refreshBoard() {
        gameBoard.refreshTiles();
    }

    /**
     * Runs only when the container is attached and not yet visible. It makes the container visible
     * and slides it up from one container height below over 200 ms with deceleration.
     */
    public void showAdContainer() {
        if (adContainer != null && adContainer.getParent() != null
                && adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
            TranslateAnimation translateAdView =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAdView.setDuration(200);
            translateAdView.setInterpolator(new DecelerateInterpolator());
            adContainer.startAnimation(translateAdView);
        }
    }

    /**
     * onDismiss runs only when it is not null and the dialog was closed without a claim.
     * onCreate's challenge button passes null.
     */
    public void showChallengeDialog(final Runnable onDismiss) {
        final DailyChallengeDialog challengeDialog = new DailyChallengeDialog(this);
        challengeDialog.setCloseVisible(false);
        challengeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismiss != null && !challengeDialog.isClaimed()) {
                    onDismiss.run();
                }
            }
        });
        challengeDialog.show();
    }

    /**
     * Lists the ways to earn diamonds as text rows. The video action is offered only when the
     * registry can show an ad for source 2007. The diamonds themselves arrive later through
     * adCallback when that ad closes.
     */
    public void showDiamondDialog() {
        long lastDiamondAdTime =
                PrefsStore.getInstance().getLong("KEY_LAST_DIAMOND_AD_TIME", 0L);

        boolean canShowAd = Math.abs(System.currentTimeMillis() - lastDiamondAdTime) < 0 ? false
                : GameItemRegistry.getInstance().canShowAd(new int[] {
                        0, 1
                }, 2007);
        List<DiamondDialog.Item> rewards = new ArrayList<>();
        rewards.add(new DiamondDialog.Item(
                ResUtil.getString(StringIds.lib_first_game), "+10"));
        rewards.add(
                new DiamondDialog.Item(ResUtil.getString(StringIds.lib_text_login_everyday),
                        "+1~+5"));
        rewards.add(
                new DiamondDialog.Item(ResUtil.getString(StringIds.lib_wins),
                        "+1"));

        final DiamondDialog dialog =
                new DiamondDialog(this, ResUtil.getString(StringIds.lib_diamond),
                        ResUtil.getString(StringIds.lib_current),
                        PrefsStore.getInstance().getDiamondNum(),
                        ResUtil.getString(StringIds.lib_diamond_desc),
                        rewards, canShowAd);

        if (canShowAd) {
            // Shows the 2007 ad, logs whether it appeared as "1" or "0", and closes the dialog on
            // success. If no ad appears, the dialog stays open and a try-later toast is shown.
            dialog.setVideoAction(2L, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean show = GameItemRegistry.getInstance().showAd(new int[] {
                            0, 1
                    }, 2007);

                    Bundle bundle = new Bundle();
                    bundle.putString("ad_shown", show ? "1" : "0");
                    GuessGameConfig.getInstance().logEvent("click_diamond_page_video", bundle);
                    if (show) {
                        dialog.dismiss();
                    } else {
                        ToastUtil.show(StringIds.lib_try_later, Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            dialog.setHint(ResUtil.getString(StringIds.lib_waiting));
        }
        dialog.show();

    }

    /**
     * Any open heart dialog is dismissed first, so only one is tracked. The video option is
     * available only if an ad for source 2011 can be shown.
     */
    public void showHeartDialog() {
        if (heartDialog != null) {
            heartDialog.dismiss();
        }
        boolean canShowAd = GameItemRegistry.getInstance().canShowAd(new int[] {
                0, 1
        }, 2011);

        heartDialog = new HeartDialog(this, HeartManager.getInstance().getHearts(),
                HeartManager.getInstance().getRemainingMillis(false), heartLimit, canShowAd);
        heartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                heartDialog = null;
            }
        });
        heartDialog.setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = GameItemRegistry.getInstance().showAd(new int[] {
                        0, 1
                }, 2011);
                Bundle bundle = new Bundle();
                bundle.putString("ad_shown", show ? "1" : "0");
                GuessGameConfig.getInstance().logEvent("click_heart_page_video", bundle);
                if (show) {
                    heartDialog.dismiss();
                } else {
                    ToastUtil.show(StringIds.lib_try_later, Toast.LENGTH_LONG);
                }
            }
        });
        // Buying costs 2 diamonds for 1 heart, with no cap against heartLimit. With fewer than 2
        // diamonds, the diamond dialog opens instead. Example: 5 diamonds and 0 hearts become 3
        // diamonds and 1 heart, and the open dialog is refreshed.
        heartDialog.setBuyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsStore.getInstance().getDiamondNum() < 2L) {
                    showDiamondDialog();
                } else {
                    RewardHelper.deductDiamonds(GameActivity.this, 2L);
                    HeartManager.getInstance().setHearts(
                            HeartManager.getInstance().getHearts() + 1L);
                    updateHeartCount();
                    heartDialog.update(HeartManager.getInstance().getHearts(),
                            HeartManager.getInstance().getRemainingMillis(false));
                }
            }
        });
        heartDialog.show();
    }

    /**
     * Stores the chosen star count under KEY_STAR and logs a review event with the country. A
     * cancel logs star 0.
     */
    public void showRateDialog() {
        RatingDialog.show(this, PrefsStore.getInstance().getInt("KEY_STAR", 0),
                new RatingDialog.Listener() {
                    @Override
                    public void onRated(int star) {
                        PrefsStore.getInstance().putInt("KEY_STAR", star);
                        Bundle bundle = new Bundle();
                        bundle.putString("country", LocaleInfo.locale.getCountry());
                        bundle.putInt("star", star);
                        GuessGameConfig.getInstance().logEvent("review", bundle);
                    }

                    @Override
                    public void onCancel() {
                        Bundle bundle = new Bundle();
                        bundle.putString("country", LocaleInfo.locale.getCountry());
                        bundle.putInt("star", 0);
                        GuessGameConfig.getInstance().logEvent("review", bundle);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The click counter is read before it is incremented, so markRated is
                        // called only on the first three clicks, when the stored count is 0, 1 or
                        // 2.
                        int clickTimes =
                                PrefsStore.getInstance().getInt("KEY_RATE_CLICK_TIMES", 0);
                        PrefsStore.getInstance().putInt("KEY_RATE_CLICK_TIMES", clickTimes + 1);
                        if (clickTimes < 3) {
                            GameItemRegistry.getInstance().markRated();
                        }
                    }
                });
    }

    /**
     * If status is null or remaining is 0 or less, the dotted icon03 is shown. Otherwise,
     * remaining below the total shows icon02 and remaining equal to the total shows the plain
     * icon. Examples: total 3 with remaining 3 shows the plain icon, total 3 with remaining 1
     * shows icon02, and remaining 0 shows the dot.
     */
    public void updateChallengeIcon(DailyStatus status) {
        BadgeImageView imageView = findViewById(IdRes.iv_challenge);
        if (status != null && status.getRemaining() > 0) {
            if (status.getTotalCount() > status.getRemaining()) {
                imageView.setShowDot(false);
                imageView.setImageResource(DrawableRes.guess_icon_challenge02);
            } else {
                imageView.setShowDot(false);
                imageView.setImageResource(DrawableRes.guess_icon_challenge);
            }
        } else {
            imageView.setDot(ResUtil.getDrawable(DrawableRes.guess_dot),
                    ResUtil.getDimenPx(DimenRes.dp8), ResUtil.getDimenPx(DimenRes.dp10),
                    ResUtil.getDimenPx(DimenRes.dp6));
            imageView.setShowDot(true);
            imageView.setImageResource(DrawableRes.guess_icon_challenge03);
        }
    }

    /**
     * Each call subtracts 1000 ms, so it assumes a one-second tick. At or above heartLimit, the
     * countdown is held at a full INTERVAL and nothing is added.
     */
    public void updateHeartTimer() {
        if (HeartManager.getInstance().getHearts() >= heartLimit) {
            HeartManager.getInstance().setRemainingMillis(HeartManager.INTERVAL, false);
            heartTimeView.setText(TimeFormatter.format(HeartManager.INTERVAL / 1000));
            if (heartDialog != null) {
                heartDialog.update(HeartManager.getInstance().getHearts(),
                        HeartManager.INTERVAL);
            }
            return;
        }
        long remainingTime = HeartManager.getInstance().getRemainingMillis(false);
        // The display shows whole seconds. Example: 1000 ms left becomes 0, shows 0 seconds, and
        // then goes to the refill branch below in the same call.
        if (remainingTime > 0) {
            remainingTime -= 1000;
            heartTimeView.setText(TimeFormatter.format(remainingTime / 1000));
        }
        // When the countdown reaches zero, one heart is added and the countdown restarts at
        // INTERVAL. The value is saved on both branches so HeartManager always holds the latest
        // remaining time.
        if (remainingTime <= 0) {
            long hearts = HeartManager.getInstance().getHearts();
            if (hearts < heartLimit) {
                HeartManager.getInstance().setHearts(hearts + 1);
                heartTimeView.setText(TimeFormatter.format(HeartManager.INTERVAL / 1000));
                remainingTime = HeartManager.INTERVAL;
            }
            HeartManager.getInstance().setRemainingMillis(remainingTime, false);
            updateHeartCount();
        } else {
            HeartManager.getInstance().setRemainingMillis(remainingTime, false);
        }
        if (heartDialog != null) {
            heartDialog.update(HeartManager.getInstance().getHearts(), remainingTime);
        }
    }

    /**
     * The null check covers calls made before onCreate has looked up the counter view.
     * updateHeartCount guards in the same way.
     */
    public void updateDiamondCount() {
        if (diamondCountView != null) {
            diamondCountView.setText("" + PrefsStore.getInstance().getDiamondNum());
        }
    }

    /**
     * When the promo icon should show, it gets an optional dot and a click handler. Otherwise the
     * promo icon is hidden and the settings icon gets a dot only while the settings entry is new
     * and dots are enabled.
     */
    public final void updateGameIcon() {
        BadgeImageView gameIcon = findViewById(IdRes.iv_game_icon);
        if (PromoState.shouldShowGameIcon()) {
            gameIcon.setVisibility(View.VISIBLE);
            if (PromoState.hasDot()) {
                gameIcon.setShowDot(true);
                gameIcon.setDot(ResUtil.getDrawable(DrawableRes.lib_dot),
                        DpUtil.dp(8), DpUtil.dp(3), DpUtil.dp(2));
            } else {
                gameIcon.setShowDot(false);
            }
            findViewById(IdRes.v_game_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The promo state is updated around opening the game list, and then both icons
                    // are redrawn from that state.
                    PromoState.setGameIconSeen(false);
                    GameLauncher.openGameList(GameActivity.this);
                    PromoState.markGameIconShown();
                    refreshIcons(GameActivity.this);
                }
            });
        } else {
            gameIcon.setVisibility(View.GONE);

            BadgeImageView settingsView = findViewById(IdRes.iv_setting);
            if (PromoState.isSettingsNew() && PromoState.hasDot()) {
                settingsView.setShowDot(true);
                settingsView.setDot(ResUtil.getDrawable(DrawableRes.lib_dot),
                        DpUtil.dp(8), DpUtil.dp(6), DpUtil.dp(6));
            } else {
                settingsView.setShowDot(false);
            }
        }

    }

    public void updateHeartCount() {
        if (heartCountView != null) {
            heartCountView.setText("" + HeartManager.getInstance().getHearts());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result, before the request code is checked. It stops later resumes
        // from scheduling the daily reward and cancels one that is already pending.
        resumeEnabled = false;
        GameUtils.removeFromMainThread(dailyRewardTask);
        // Only a successful shop pick that carries data is handled. The loading view shown here is
        // hidden by the third callback.
        if (requestCode == ShopHelper.REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            showLoading();
            if (themeDialog != null && themeDialog.isDialogShowing()) {
                themeDialog.dismiss();
            }
            // A picked file: handleResult runs one of the first two callbacks, each
            // storing its own fixed background id and reapplying it. The third callback hides the
            // loading view and shows the 2004 ad.
            backgroundController.handleResult(data, new Runnable() {
                @Override
                public void run() {
                    PrefsStore.getInstance().setBackground(GameBackground.PICTURE);
                    applyBackground();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    PrefsStore.getInstance().setBackground(GameBackground.VIDEO);
                    applyBackground();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    GameItemRegistry.getInstance().showAd(new int[] {
                            1, 0
                    }, 2004);
                }
            }, PrefsStore.getInstance().getBackground());
        }
    }

    /**
     * An open guide takes the back press first. Only when no guide is dismissed does the activity
     * handle it.
     */
    @Override
    public void onBackPressed() {
        if (gameBoard != null) {
            if (gameBoard.dismissGuide()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler created here binds to the main thread's looper. It runs the startup step and
        // the fade-in.
        handler = new Handler();
        setContentView(LayoutRes.guess_activity_main);

        rootView = findViewById(IdRes.v_root);

        int versionCode = GameLauncher.getVersionCode(this);

        // check install date preference
        if (PrefsStore.getInstance().getFirstLaunchTime() <= 0) {
            // On the first launch, the install time and version are recorded and events are
            // scheduled at 1, 2 and 3 minutes after start.
            PrefsStore.getInstance().setFirstLaunchTime(System.currentTimeMillis());
            PrefsStore.getInstance().putInt("KEY_LAST_APP_VERSION", versionCode);
            GameUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    GuessGameConfig.getInstance().logEvent("First_min_1", null);
                }
            }, 1 * 60 * 1000L);

            GameUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    GuessGameConfig.getInstance().logEvent("First_min_2", null);
                }
            }, 2 * 60 * 1000L);

            GameUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    GuessGameConfig.getInstance().logEvent("First_min_3", null);
                }
            }, 3 * 60 * 1000L);
        } else {
            // check upgrade
            if (PrefsStore.getInstance().getInt("KEY_LAST_APP_VERSION", 0) < versionCode) {
                // On an upgrade, the stored version moves forward and the guide is marked
                // finished, so only fresh installs see it. A piece style that is no longer known
                // is removed.
                PrefsStore.getInstance().putInt("KEY_LAST_APP_VERSION", versionCode);
                PrefsStore.getInstance().putBoolean("KEY_GUIDE_FINISHED", true);
                if (!PieceStyles.getAll().contains(PrefsStore.getInstance().getPieceStyle())) {
                    PrefsStore.getInstance().remove("PIECE_STYLE");
                }

            }
        }

        // Any stored piece style that is not in the known list, including one left after the
        // removal above, falls back to style 1.
        if (!PieceStyles.getAll().contains(PrefsStore.getInstance().getPieceStyle())) {
            PrefsStore.getInstance().setPieceStyle(1);
        }

        bottomToolbar = findViewById(IdRes.v_bottom_toolbar);

        adContainer = findViewById(IdRes.v_ad);


        GameBackground.setup(AppConfig.IMAGE_WIDTH, AppConfig.IMAGE_HEIGHT, 29);
        background = findViewById(IdRes.v_background);
        background.setVideoView(findViewById(IdRes.video_view));
        backgroundController = new BackgroundController(background,
                AppConfig.IMAGE_WIDTH, AppConfig.IMAGE_HEIGHT);

        // show returns the id it actually displayed. When that differs from the stored id, the
        // displayed id is saved so later reads match the screen.
        int bgId = PrefsStore.getInstance().getBackground();
        int fixId = background.show(bgId);
        if (bgId != fixId) {
            PrefsStore.getInstance().setBackground(fixId);
        }

        animationContainer = findViewById(IdRes.v_root_animation_container);

        applyBackground();

        View newGame = findViewById(IdRes.v_new);
        newGame.setContentDescription(ResUtil.getString(StringIds.lib_new_game));
        // Ignored while there is no board or the board is busy. A finished game starts the next
        // one directly. Otherwise ending the current game needs confirmation.
        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameBoard != null && !gameBoard.isBusy()) {
                    if (gameBoard.isGameFinished()) {
                        gameBoard.startNextGame(true, false);
                        return;
                    }

                    final ConfirmDialog dialog =
                            new ConfirmDialog(GameActivity.this, null,
                                    ResUtil.getString(StringIds.lib_end_game));
                    dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.setPositiveButton(ResUtil.getString(StringIds.lib_button_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    gameBoard.endGame();
                                }
                            });
                    dialog.setNegativeButton(ResUtil.getString(StringIds.lib_button_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();


                }
            }
        });

        // This must be set before startGame, because loadGame's creation step inflates the board
        // into this container and binds it to rootView, which was found above.
        fragmentContainer = findViewById(IdRes.fragment_container);

        // Difficulty 0 costs no heart, and with no ad the board is built synchronously here.
        startGame(0, false, 0L, false);

        BadgeImageView ivSettings = findViewById(IdRes.iv_setting);
        ivSettings.setContentDescription(ResUtil.getString(StringIds.lib_menu_settings));


        updateGameIcon();

        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SettingsDialog dialog = new SettingsDialog(GameActivity.this);
                // Closing the settings shows the 2004 ad only if the sound setting changed, then
                // redraws the icons. Failures are printed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        try {
                            if (dialog.isSoundChanged()) {
                                GameItemRegistry.getInstance().showAd(new int[] {
                                        1, 0
                                }, 2004);
                            }
                            refreshIcons(GameActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();
            }
        });

        View ivTheme = findViewById(IdRes.iv_theme);
        ivTheme.setContentDescription(ResUtil.getString(StringIds.lib_menu_theme));
        ivTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses an open theme dialog. On dismiss it may show the 2004 ad, logs the chosen
                // piece and background, and drops the instance.
                if (getThemeDialog(GameActivity.this) == null) {
                    setThemeDialog(GameActivity.this, new GameMenuDialog(GameActivity.this));
                    getThemeDialog(GameActivity.this).setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (getThemeDialog(GameActivity.this).isPending()) {
                                GameItemRegistry.getInstance().showAd(new int[] {
                                        1, 0
                                }, 2004);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putInt("piece", PrefsStore.getInstance().getPieceStyle());
                            bundle.putInt("background", PrefsStore.getInstance().getBackground());
                            GuessGameConfig.getInstance().logEvent("theme", bundle);

                            setThemeDialog(GameActivity.this, null);
                        }
                    });
                }

                getThemeDialog(GameActivity.this).show();

                // If the first-ever daily reward was just shown, the 1/2004 item is not granted on
                // this click. Otherwise the item is granted only when the registry does not
                // already hold it.
                if (tryDailyReward(GameActivity.this)) {
                    return;
                }

                if (!GameItemRegistry.getInstance().has(1, 2004)) {
                    GameItemRegistry.getInstance().grant(1, 2004);
                }
            }
        });

        registerAdListeners();

        RemoteConfig.getInstance().fetch();
        try {
            // Overrides the default cap from remote config. A failure keeps the value heartLimit
            // already had.
            heartLimit = RemoteConfig.getInstance()
                    .getLong(ResUtil.getString(StringIds.guess_heart_num_limit));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        findViewById(IdRes.v_diamond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first-ever daily reward takes precedence. rewardPending makes the diamond
                // dialog appear after the reward dialog closes.
                if (tryDailyReward(GameActivity.this)) {
                    setRewardPending(GameActivity.this, true);

                    return;
                }
                showDiamondDialog();
                updateDiamondCount();

            }
        });

        findViewById(IdRes.v_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHeartDialog();
            }
        });

        findViewById(IdRes.v_challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChallengeDialog(null);
            }
        });

        updateChallengeIcon(getChallengeManager().getDailyStatus(GameUtils.todayMillis()));

        heartCountView = findViewById(IdRes.tv_heart_num);
        heartTimeView = findViewById(IdRes.tv_heart_time);
        // Shows the stored countdown in whole seconds before the first timer tick.
        heartTimeView.setText(TimeFormatter.format(
                HeartManager.getInstance().getRemainingMillis(true) / 1000));
        updateHeartCount();

        diamondCountView = findViewById(IdRes.tv_diamond_num);
        updateDiamondCount();

        endGameView = findViewById(IdRes.v_end_the_game);

        endGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks the game as finished before ending the round, then slides the end button
                // away.
                gameBoard.gameFinished = true;
                gameBoard.endRound(true, false, false, false);
                hideEndGameView();
            }
        });

        startupDelay = RemoteConfig.getInstance()
                .getLong(ResUtil.getString(StringIds.guess_startup_time));

        // The stored item is consumed here, so the short 1000 ms delay applies to one startup
        // only.
        if (GameItemRegistry.getInstance().has(4, 2010)) {
            GameItemRegistry.getInstance().consume(4, 2010);
            startupDelay = 1000L;
        }

        Runnable endStepTask = new Runnable() {
            @Override
            public void run() {
                // Runs only while the activity is not finishing, and either with no startup delay
                // or once the board has a current game. The guide is shown once and marks itself
                // finished. Later starts increase the launch count instead.
                if (!isFinishing() && (startupDelay <= 0 || gameBoard.getCurrentGame() != null)) {
                    int launchCount = PrefsStore.getInstance().getLaunchTimes();

                    if (!PrefsStore.getInstance().getBoolean("KEY_GUIDE_FINISHED", false)) {
                        gameBoard.showGuide();
                        PrefsStore.getInstance().putBoolean("KEY_GUIDE_FINISHED", true);
                    } else {
                        PrefsStore.getInstance().setLaunchTimes(launchCount + 1);
                    }

                    long promptTime =
                            RemoteConfig.getInstance().getLong(
                                    ResUtil.getString(StringIds.guess_start_network_dlg_time));

                    // promptTime is in hours since the first launch
                    if (promptTime == 0 || (promptTime > 0 &&
                            ((Math.abs(System.currentTimeMillis()
                                    - PrefsStore.getInstance().getFirstLaunchTime())
                                    / (1000 * 60 * 60)) >= promptTime))) {
                        getNetworkCheckTask(GameActivity.this).run();
                    }

                    // 300 ms later, the interstitial is requested. Its second callback clears
                    // playStarted and schedules the daily reward 300 ms out, after first removing
                    // any queued copy.
                    getHandler(GameActivity.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }

                            if (PrefsStore.getInstance().isPolicyDialogShown()) {
                                AdManager.getInstance().setPolicyAccepted(true);
                            }

                            AdManager.getInstance().showInterstitial(GameActivity.this, "play",
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            playStarted = true;
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            playStarted = false;
                                            GameUtils.removeFromMainThread(dailyRewardTask);
                                            GameUtils.postToMainThreadDelayed(dailyRewardTask, 300L);
                                        }
                                    });
                        }
                    }, 300L);
                }
            }
        };

        if (startupDelay > 0) {
            handler.postDelayed(endStepTask, startupDelay);
        } else {
            endStepTask.run();
        }

        // The screen stays hidden for the same delay as the startup step and then fades in over
        // 300 ms. The banner and item logic in adCallback checks for this hidden state.
        if (startupDelay > 0) {
            rootView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.VISIBLE);
                    AlphaAnimation alpha = new AlphaAnimation(0, 1);
                    alpha.setDuration(300);
                    rootView.startAnimation(alpha);
                }
            }, startupDelay);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener so that ad callbacks no longer reach this activity after it is
        // destroyed.
        GameItemRegistry.getInstance().removeListener(adCallback);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (gameBoard != null) {
            // Board state is saved before anything else pauses. Then the registry pauses, the
            // queued daily reward is cancelled and the hearts are saved.
            gameBoard.saveState();
        }
        super.onPause();
        GameItemRegistry.getInstance().pause();
        GameUtils.removeFromMainThread(dailyRewardTask);
        HeartManager.getInstance().save();
    }

    @Override
    public void onResume() {
        // The board timer resumes first, and the heart countdown is refreshed by calling
        // getRemainingMillis(true).
        if (gameBoard != null) {
            gameBoard.resumeTimer();
        }
        super.onResume();
        HeartManager.getInstance().getRemainingMillis(true);
        GameItemRegistry.getInstance().resume();
        // The daily reward is scheduled only when no startup interstitial is active, no guide is
        // showing and resumeEnabled is still true. Removing the queued copy first keeps only one
        // pending. Example: startupDelay 2000 schedules it at 3000 ms.
        if (!playStarted && (gameBoard == null || !gameBoard.isGuideShowing())
                && resumeEnabled) {
            GameUtils.removeFromMainThread(dailyRewardTask);
            GameUtils.postToMainThreadDelayed(dailyRewardTask, startupDelay + 1000L);
        }

    }

    /**
     * Runs only while no reward day has ever been stored and the device is online. It runs the
     * task synchronously and returns true whenever the task was run.
     */
    public final boolean checkDailyReward() {
        if (!PrefsStore.getInstance().hasKey("KEY_SAVED_REWARD_DAYS")) {
            if (!NetworkUtil.isOnline(this)) {
                return false;
            }
            dailyRewardTask.run();
            return true;
        }
        return false;
    }



    /**
     * Example: 3 hearts become 2 and the method returns true. With 0 hearts or fewer, the heart
     * dialog opens and the method returns false, which makes loadGame stop.
     */
    public boolean consumeHeart() {
        long hearts = HeartManager.getInstance().getHearts();
        if (hearts <= 0) {
            showHeartDialog();
            return false;
        } else {
            HeartManager.getInstance().setHearts(hearts - 1);
            updateHeartCount();
        }
        return true;
    }

    /**
     * forceReload is never passed as true here, so a difficulty above zero always costs a heart.
     */
    public void startGame(int difficulty, boolean challengeMode, long challengeSeed,
            boolean showAd) {
        loadGame(difficulty, challengeMode, challengeSeed, showAd, false);
    }

    static {
        // Runs when the class loads, before onCreate calls background.show. Each call maps a
        // background id to its full image and thumbnail drawables.
        GameBackground.register(1, new int[] {
                DrawableRes.lib2_bg_01, DrawableRes.lib2_bg_01_thumbnail
        });
        GameBackground.register(15, new int[] {
                DrawableRes.lib2_bg_15, DrawableRes.lib2_bg_15_thumbnail
        });
        GameBackground.register(12, new int[] {
                DrawableRes.lib2_bg_12, DrawableRes.lib2_bg_12_thumbnail
        });

        GameBackground.register(16, new int[] {
                DrawableRes.lib2_bg_16, DrawableRes.lib2_bg_16_thumbnail
        });
        GameBackground.register(14, new int[] {
                DrawableRes.lib2_bg_14, DrawableRes.lib2_bg_14_thumbnail
        });
        GameBackground.register(53, new int[] {
                DrawableRes.lib2_bg_53, DrawableRes.lib2_bg_53_thumbnail
        });
        GameBackground.register(29, new int[] {
                DrawableRes.lib2_bg_29, DrawableRes.lib2_bg_29_thumbnail
        });
        GameBackground.register(31, new int[] {
                DrawableRes.lib2_bg_31, DrawableRes.lib2_bg_31_thumbnail
        });
        GameBackground.register(4, new int[] {
                DrawableRes.lib2_bg_04, DrawableRes.lib2_bg_04_thumbnail
        });
        GameBackground.register(3, new int[] {
                DrawableRes.lib2_bg_03, DrawableRes.lib2_bg_03_thumbnail
        });
        GameBackground.register(7, new int[] {
                DrawableRes.lib2_bg_07, DrawableRes.lib2_bg_07_thumbnail
        });
        GameBackground.register(30, new int[] {
                DrawableRes.lib2_bg_30, DrawableRes.lib2_bg_30_thumbnail
        });
        GameBackground.register(32, new int[] {
                DrawableRes.lib2_bg_32, DrawableRes.lib2_bg_32_thumbnail
        });
        GameBackground.register(25, new int[] {
                DrawableRes.lib2_bg_25, DrawableRes.lib2_bg_25_thumbnail
        });
        GameBackground.register(33, new int[] {
                DrawableRes.lib2_bg_33, DrawableRes.lib2_bg_33_thumbnail
        });
        GameBackground.register(34, new int[] {
                DrawableRes.lib2_bg_34, DrawableRes.lib2_bg_34_thumbnail
        });
    }
}
