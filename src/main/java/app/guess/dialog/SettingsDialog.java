/*
 * Wraps a `ListDialog` menu built once by `buildMenu` in the constructor, and builds a separate
 * difficulty list on each call to `showDifficultyDialog`. The menu holds a sound switch that
 * writes `PrefsStore` at once, plus statistics, guide and rate buttons. An optional more-games
 * entry is added when `PromoConfig` is enabled, and tapping the version text opens a
 * `GuideDialog`. `show` clears `soundChanged`, so after the dialog closes `isSoundChanged` tells
 * whether the switch was touched during that showing. Difficulty picks write the random flag, the
 * level and the burn quantity, then run the caller's callbacks.
 */
package app.guess.dialog;

import app.guess.game.GameItemRegistry;
import app.guess.game.GuessGameConfig;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.galnono.android.game.guess.activity.GameActivity;

import core.GameLauncher;

import app.game.LevelUtils;
import res.ColorRes;
import res.DrawableRes;
import res.StringIds;
import app.guess.PrefsStore;
import app.ui.ButtonItem;
import app.ui.DialogItem;
import app.ui.DividerItem;
import app.ui.GuideDialog;
import app.ui.ListDialog;
import app.ui.MessageDialog;
import app.ui.SwitchItem;
import app.ui.TextItem;
import app.promo.PromoConfig;
import util.DpUtil;
import util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialog {
    /**
     * Created at the end of `buildMenu`; `setOnDismissListener` and `show` rely on it existing.
     */
    public ListDialog dialog;

    /**
     * Created on the first tap of the version text and reused afterwards.
     */
    public GuideDialog guide;

    /**
     * Cleared by the constructor and by `show`, and set by any toggle, even one back to the
     * starting state.
     */
    public boolean soundChanged = false;
    public int index = 0;

    /**
     * `activity` must be assigned before `buildMenu`, which passes it to the `ListDialog` and to
     * the click handlers.
     */
    public SettingsDialog(Activity activity) {
        this.activity = activity;
        buildMenu();
        soundChanged = false;
    }

    public Activity activity;

    private void showGuide(View view) {
        if (guide == null) {
            guide = new GuideDialog(view.getContext(), "2023-12-08 15:53:32");
        }
        guide.display();
    }

    /**
     * Shows a single-image message dialog whose button only dismisses it. The dismiss listener may
     * be null, as the guide button passes, and is attached before `show`.
     */
    public static void showAppGuide(final Context context, String btnTxt, DialogInterface.OnDismissListener dismissListener) {

        List<MessageDialog.Item> mList = new ArrayList<>();
        mList.add(new MessageDialog.Item(null, DrawableRes.guess_guide));
        final MessageDialog guide = new MessageDialog(context, null, mList);

        guide.setPositiveButton(btnTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
            }
        });

        guide.setOnDismissListener(dismissListener);
        guide.show();
    }


    public final void buildMenu() {
        // Maps a saved difficulty to a zero-based statistics page: saved 3 gives index 2. A value
        // outside 1 to 5 gives -1 from `indexOf`.
        List<Integer> levels = new ArrayList<>();
        levels.add(1);
        levels.add(2);
        levels.add(3);
        levels.add(4);
        levels.add(5);

        List<DialogItem> mList = new ArrayList<>();
        SwitchItem soundMenu = new SwitchItem(ResUtil.getString(StringIds.lib_settings_sounds_title));
        soundMenu.setChecked(PrefsStore.getInstance().isSoundEnabled());
        soundMenu.setStateTexts(ResUtil.getString(StringIds.lib_on), ResUtil.getString(StringIds.lib_off));
        soundMenu.setSwitchBackground(DrawableRes.guess_switch_bg);
        // The new state is stored the moment the switch changes, not when the dialog closes.
        soundMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundChanged = true;
                PrefsStore.getInstance().setSoundEnabled(isChecked);
            }
        });
        mList.add(soundMenu);

        final ButtonItem infoMenu = new ButtonItem(ResUtil.getString(StringIds.lib_title_activity_statistics));
        infoMenu.setSubtitle(ResUtil.getString(StringIds.lib_action_view)).setButtonBackground(DrawableRes.guess_btn_click_yellow_selector);
        infoMenu.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDialog statisticsDialog = new StatisticsDialog(activity);
                // Looked up at click time, so a difficulty changed after the menu was built is
                // used.
                int index = levels.indexOf(PrefsStore.getInstance().getSavedDifficulty());
                statisticsDialog.updateView(index);
                statisticsDialog.showDialog();
            }
        });
        mList.add(infoMenu);

        ButtonItem helpMenu = new ButtonItem(ResUtil.getString(StringIds.lib_app_guide));
        helpMenu.setSubtitle(ResUtil.getString(StringIds.lib_action_view)).setButtonBackground(DrawableRes.guess_btn_click_red_selector);
        helpMenu.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppGuide(activity, ResUtil.getString(StringIds.lib_button_confirm), null);
            }
        });
        mList.add(helpMenu);


        DialogItem divider = new DividerItem(DrawableRes.guess_line_input);
        divider.setTopMargin(DpUtil.dp(24));
        mList.add(divider);

        DialogItem hint = new TextItem(ResUtil.getString(StringIds.lib_app_rate_hint));
        hint.setTopMargin(DpUtil.dp(16));
        mList.add(hint);

        final ButtonItem rateMenu = new ButtonItem(ResUtil.getString(StringIds.lib_app_rate));
        rateMenu.setHighlight(true).setSubtitle(ResUtil.getString(StringIds.lib_app_rate))
                .setButtonBackground(DrawableRes.guess_btn_click_blue_selector);
        rateMenu.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameActivity) activity).showRateDialog();
            }
        });
        mList.add(rateMenu.setTopMargin(DpUtil.dp(16)));

        // Added only when `PromoConfig` is enabled. The badge shows while the new-badge flag is
        // set, and a tap clears both the badge and the flag before opening the game list and
        // logging the click.
        if (PromoConfig.isEnabled()) {
            ButtonItem moreGames = new ButtonItem(ResUtil.getString(StringIds.lib_more_games));
            moreGames.setHighlight(true);
            moreGames.setBadge(ResUtil.getDrawable(DrawableRes.guess_dot), DpUtil.dp(8), DpUtil.dp(6), DpUtil.dp(20));
            if (PromoConfig.isNewBadge()) {
                moreGames.setBadgeVisible(true);
            }
            moreGames.setSubtitle(ResUtil.getString(StringIds.lib_more_games)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);
            moreGames.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreGames.setBadgeVisible(false);
                    PromoConfig.setNewBadge(false);
                    GameLauncher.openGameList(activity);
                    GuessGameConfig.getInstance().logEvent("Click_Recomm", null);
                }
            });
            mList.add(moreGames);
        }

        TextItem versionItem = new TextItem(ResUtil.getString(StringIds.lib_version) + " 0.9");
        versionItem.setTopMargin(DpUtil.dp(16));
        versionItem.setColor(ResUtil.getColor(ColorRes.white));
        mList.add(versionItem);
        // Every item is added before the `ListDialog` is built from the list.
        dialog = new ListDialog(activity, mList);
        versionItem.getTextView().setGravity(Gravity.CENTER);
        versionItem.getTextView().setAlpha(0.5F);
        // The version line is centered and half transparent, and tapping it opens the guide.
        versionItem.getTextView().setOnClickListener(view -> showGuide(view));
    }

    public boolean isSoundChanged() {
        return soundChanged;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Clears `soundChanged` for this showing. The content view is then shown only if
     * `checkFeature` returns true, and hidden otherwise.
     */
    public void show() {
        soundChanged = false;
        dialog.show();
        FrameLayout layout = dialog.getContentView();
        layout.setVisibility(!GameItemRegistry.getInstance().checkFeature(layout, new int[]{2, 3}, 2001) ? View.GONE : View.VISIBLE);
    }

    /**
     * Each call builds a new list dialog offering random first, then levels 1 to 5; the callbacks
     * may be null.
     */
    public void showDifficultyDialog(Runnable changeListener, Runnable onRunsRestart, Runnable dismissListener) {
        final ButtonItem beginner = new ButtonItem(LevelUtils.levelName(1)).setHighlight(true);
        final ButtonItem easy = new ButtonItem(LevelUtils.levelName(2)).setHighlight(true);
        final ButtonItem normal = new ButtonItem(LevelUtils.levelName(3)).setHighlight(true);
        final ButtonItem hard = new ButtonItem(LevelUtils.levelName(4)).setHighlight(true);
        final ButtonItem expert = new ButtonItem(LevelUtils.levelName(5)).setHighlight(true);
        final ButtonItem random = new ButtonItem(ResUtil.getString(StringIds.lib_random)).setHighlight(true);
        beginner.setSubtitle(LevelUtils.levelName(1) + "(7)").setTextColor(ResUtil.getColor(ColorRes.white)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);
        easy.setSubtitle(LevelUtils.levelName(2) + "(9)").setTextColor(ResUtil.getColor(ColorRes.white)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);
        normal.setSubtitle(LevelUtils.levelName(3) + "(11)").setTextColor(ResUtil.getColor(ColorRes.white)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);
        hard.setSubtitle(LevelUtils.levelName(4) + "(13)").setTextColor(ResUtil.getColor(ColorRes.white)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);
        expert.setSubtitle(LevelUtils.levelName(5) + "(13**)").setTextColor(ResUtil.getColor(ColorRes.white)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);

        random.setSubtitle(ResUtil.getString(StringIds.lib_random)).setTextColor(ResUtil.getColor(ColorRes.white)).setButtonBackground(DrawableRes.guess_btn_click_blue_selector);

        List<DialogItem> mList = new ArrayList<>();
        mList.add(random);
        mList.add(beginner);
        mList.add(easy);
        mList.add(normal);
        mList.add(hard);
        mList.add(expert);
        // A one-element array, so the button listeners can store the choice before calling the
        // shared handler.
        final int[] selected = new int[1];
        final ListDialog listDialog = new ListDialog(activity, mList);
        // 10 stands for the random difficulty
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list closes first, on every pick.
                listDialog.dismiss();
                // A choice that differs from the saved difficulty, or any choice while random is
                // on, does the following: stores the random flag, saves the level (random leaves
                // the stored level as it was), sets the burn quantity to 5 and runs changeListener.
                // Picking the level already saved, with random off, skips all of this.
                if (PrefsStore.getInstance().getSavedDifficulty() != selected[0]
                        || PrefsStore.getInstance().getBoolean("KEY_SAVED_IN_RANDOM", false)) {
                    // Example: saved level 3 with random off. Picking 3 skips this block. Picking
                    // random stores the flag as true, leaves level 3 saved and sets the burn
                    // quantity to 5.
                    PrefsStore.getInstance().putBoolean("KEY_SAVED_IN_RANDOM", selected[0] == 10);
                    if (selected[0] != 10)
                        PrefsStore.getInstance().setSavedDifficulty(selected[0]);
                    PrefsStore.getInstance().setQuantityToBurn(5);
                    if (changeListener != null) changeListener.run();

                }
                // Runs after every pick, including one that changed nothing.
                if (onRunsRestart != null) onRunsRestart.run();

            }
        };
        beginner.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = 1;
                onClickListener.onClick(v);
            }
        });
        easy.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = 2;
                onClickListener.onClick(v);
            }
        });
        normal.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = 3;
                onClickListener.onClick(v);
            }
        });
        hard.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = 4;
                onClickListener.onClick(v);
            }
        });
        expert.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = 5;
                onClickListener.onClick(v);
            }
        });

        random.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = 10;
                onClickListener.onClick(v);
            }
        });

        listDialog.show();
        FrameLayout layout = listDialog.getContentView();
        // The same visibility rule as `show`: the content is visible only when `checkFeature`
        // returns true.
        layout.setVisibility(GameItemRegistry.getInstance().checkFeature(layout, new int[]{2, 3}, 2001) ? View.VISIBLE : View.GONE);

    }
}
