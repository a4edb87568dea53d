/*
 * Shows a statistics dialog grouped by difficulty level: five groups for levels 1 to 5, each with
 * wins, losses, average time and high score. All values are read from PrefsStore once, in the
 * constructor through initRows, so an open dialog does not update. A reset button asks for
 * confirmation, then closes the dialog and clears every stored statistic. updateView highlights
 * one level's group, and showDialog displays the dialog.
 */
package app.guess.dialog;

import android.app.Activity;
import android.view.View;

import app.game.LevelUtils;
import app.guess.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import lib.ConfirmDialog;
import ui.GroupListDialog;

import util.ResUtil;
import util.TimeFormatter;

import res.AppConfig;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.StringIds;

public class StatisticsDialog {

    public GroupListDialog dialog;
    public Activity activity;

    public StatisticsDialog(Activity activity) {
        this.activity = activity;
        initRows();
    }

    public final GroupListDialog.Item winItem(int level) {
        // Every statistic is read with AppConfig.GAME_ID as the first argument and the level as
        // the second; the four item builders use the same pair.
        int winTimes = PrefsStore.getInstance().getWinTimes(AppConfig.GAME_ID, level);
        // The count is turned into text by string concatenation, so 0 shows as "0".
        return new GroupListDialog.Item(ResUtil.getString(StringIds.lib_wins), "" + winTimes)
                .setColor(ResUtil.getColor(ColorRes.white));
    }

    public final GroupListDialog.Item loseItem(int level) {
        int loseTimes = PrefsStore.getInstance().getLoseTimes(AppConfig.GAME_ID, level);
        return new GroupListDialog.Item(ResUtil.getString(StringIds.lib_lose), "" + loseTimes)
                .setColor(ResUtil.getColor(ColorRes.white));
    }

    public final GroupListDialog.Item avgTimeItem(int level) {
        int avgTime = PrefsStore.getInstance().getAvgTime(AppConfig.GAME_ID, level);
        // The stored average is passed to TimeFormatter.format rather than shown as a raw number.
        return new GroupListDialog.Item(ResUtil.getString(StringIds.lib_avg_time), TimeFormatter.format(avgTime))
                .setColor(ResUtil.getColor(ColorRes.white));
    }

    public final GroupListDialog.Item highScoreItem(int level) {
        long highScore = PrefsStore.getInstance().getHighestScore(AppConfig.GAME_ID, level);
        // An asterisk is appended when the hint flag is set for that game and level; for example,
        // a score of 1200 with the flag set shows "1200*".
        return new GroupListDialog.Item(ResUtil.getString(StringIds.lib_statistics_high_scores),
                highScore + (PrefsStore.getInstance().isHighestScoreHintFlag(AppConfig.GAME_ID, level) ? "*" : ""))
                .setColor(ResUtil.getColor(ColorRes.white));
    }

    /**
     * Each group holds the four rows in the same order. Backgrounds alternate green and yellow
     * from level 1, and the order groups are added to levels is the order they appear.
     */
    public final void initRows() {
        List<GroupListDialog.Group> levels = new ArrayList<>();
        GroupListDialog.Group beginner = new GroupListDialog.Group();
        beginner.title = LevelUtils.levelName(1);
        beginner.bgRes = DrawableRes.guess_button_bg_green;

        beginner.items = new ArrayList<>();
        beginner.items.add(winItem(1));
        beginner.items.add(loseItem(1));
        beginner.items.add(avgTimeItem(1));
        beginner.items.add(highScoreItem(1));

        GroupListDialog.Group easy = new GroupListDialog.Group();
        easy.title = LevelUtils.levelName(2);
        easy.bgRes = DrawableRes.guess_button_bg_yellow;
        easy.items = new ArrayList<>();
        easy.items.add(winItem(2));
        easy.items.add(loseItem(2));
        easy.items.add(avgTimeItem(2));
        easy.items.add(highScoreItem(2));


        GroupListDialog.Group normal = new GroupListDialog.Group();
        normal.title = LevelUtils.levelName(3);
        normal.bgRes = DrawableRes.guess_button_bg_green;
        normal.items = new ArrayList<>();
        normal.items.add(winItem(3));
        normal.items.add(loseItem(3));
        normal.items.add(avgTimeItem(3));
        normal.items.add(highScoreItem(3));


        GroupListDialog.Group hard = new GroupListDialog.Group();
        hard.title = LevelUtils.levelName(4);
        hard.bgRes = DrawableRes.guess_button_bg_yellow;
        hard.items = new ArrayList<>();
        hard.items.add(winItem(4));
        hard.items.add(loseItem(4));
        hard.items.add(avgTimeItem(4));
        hard.items.add(highScoreItem(4));


        GroupListDialog.Group expert = new GroupListDialog.Group();
        expert.title = LevelUtils.levelName(5);
        expert.bgRes = DrawableRes.guess_button_bg_green;
        expert.items = new ArrayList<>();
        expert.items.add(winItem(5));
        expert.items.add(loseItem(5));
        expert.items.add(avgTimeItem(5));
        expert.items.add(highScoreItem(5));

        levels.add(beginner);
        levels.add(easy);
        levels.add(normal);
        levels.add(hard);
        levels.add(expert);

        dialog = new GroupListDialog(activity, levels, ResUtil.getColor(ColorRes.white), ResUtil.getColor(ColorRes.white));
        // The reset button does not clear anything itself; it opens a ConfirmDialog, and only the
        // confirm button resets.
        dialog.addButton(ResUtil.getString(StringIds.lib_reset), -1, ResUtil.getColor(ColorRes.guess_reset_text_color), true, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final ConfirmDialog confirm = new ConfirmDialog(dialog.getContext(), ResUtil.getString(StringIds.lib_reset) + "?", 0);
                confirm.setPositiveButton(StringIds.lib_button_confirm, new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before resetAllStats runs. The rows built in
                        // initRows are not rebuilt, so the zeroed values appear only in a
                        // StatisticsDialog built afterwards.
                        dialog.dismiss();
                        confirm.dismiss();
                        PrefsStore.resetAllStats();

                    }
                });
                confirm.setNegativeButton(StringIds.lib_button_cancel, new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                    }
                });
                confirm.setTextColor(ResUtil.getColor(ColorRes.guess_setting_dlg_btn_txt_color));
                confirm.setTitleColor(ResUtil.getColor(ColorRes.white));
                confirm.show();
            }
        });

        dialog.setColors(ResUtil.getColor(ColorRes.guess_window_text_color), ResUtil.getColor(ColorRes.guess_setting_dlg_btn_txt_color));
        dialog.setTextSize(16);
        // Each item is given four times the dp32 dimension as its height.
        dialog.setItemHeight(4 * ResUtil.getDimension(DimenRes.dp32));
        dialog.setDlgBkDim(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void updateView(int level) {
        dialog.setHighlight(level);
    }

    public void showDialog() {
        dialog.show(-1);
    }
}
