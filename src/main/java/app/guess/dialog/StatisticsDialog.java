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

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.StringIds;

/**
 * Shows wins, losses, average time and high score for levels 1 to 5, one group per level. All rows
 * are read from PrefsStore once, when initRows runs from the constructor.
 */
public class StatisticsDialog {

    public GroupListDialog dialog;
    public Activity activity;

    public StatisticsDialog(Activity ac) {
        this.activity = ac;
        initRows();
    }

    public final GroupListDialog.Item winItem(int level) {
        // Every statistic is read with 0 as the first argument and the level as the second; the
        // four item builders use the same pair.
        int winTimes = PrefsStore.getInstance().getWinTimes(0, level);
        return new GroupListDialog.Item(ResUtil.string(StringIds.lib_wins), "" + winTimes)
                .setColor(ResUtil.color(ColorRes.white));
    }

    public final GroupListDialog.Item loseItem(int level) {
        int loseTimes = PrefsStore.getInstance().getLoseTimes(0, level);
        return new GroupListDialog.Item(ResUtil.string(StringIds.lib_lose), "" + loseTimes)
                .setColor(ResUtil.color(ColorRes.white));
    }

    public final GroupListDialog.Item avgTimeItem(int level) {
        int avgTime = PrefsStore.getInstance().getAvgTime(0, level);
        return new GroupListDialog.Item(ResUtil.string(StringIds.lib_avg_time), TimeFormatter.format(avgTime))
                .setColor(ResUtil.color(ColorRes.white));
    }

    public final GroupListDialog.Item highScoreItem(int level) {
        long highScore = PrefsStore.getInstance().getHighestScore(0, level);
        // An asterisk follows the score when the hint flag is set for the same level, so 1200
        // becomes "1200*".
        return new GroupListDialog.Item(ResUtil.string(StringIds.lib_statistics_high_scores),
                highScore + (PrefsStore.getInstance().isHighestScoreHintFlag(0, level) ? "*" : ""))
                .setColor(ResUtil.color(ColorRes.white));
    }

    /**
     * Groups are added in level order 1 to 5, so level n sits at list index n - 1. Group
     * backgrounds alternate, starting with green.
     */
    public final void initRows() {
        List<GroupListDialog.Group> levels = new ArrayList<>();
        GroupListDialog.Group easy = new GroupListDialog.Group();
        easy.title = LevelUtils.levelName(1);
        easy.bgRes = DrawableRes.guess_button_bg_green;

        easy.items = new ArrayList<>();
        easy.items.add(winItem(1));
        easy.items.add(loseItem(1));
        easy.items.add(avgTimeItem(1));
        easy.items.add(highScoreItem(1));

        GroupListDialog.Group normal = new GroupListDialog.Group();
        normal.title = LevelUtils.levelName(2);
        normal.bgRes = DrawableRes.guess_button_bg_yellow;
        normal.items = new ArrayList<>();
        normal.items.add(winItem(2));
        normal.items.add(loseItem(2));
        normal.items.add(avgTimeItem(2));
        normal.items.add(highScoreItem(2));


        GroupListDialog.Group expert = new GroupListDialog.Group();
        expert.title = LevelUtils.levelName(3);
        expert.bgRes = DrawableRes.guess_button_bg_green;
        expert.items = new ArrayList<>();
        expert.items.add(winItem(3));
        expert.items.add(loseItem(3));
        expert.items.add(avgTimeItem(3));
        expert.items.add(highScoreItem(3));


        GroupListDialog.Group master = new GroupListDialog.Group();
        master.title = LevelUtils.levelName(4);
        master.bgRes = DrawableRes.guess_button_bg_yellow;
        master.items = new ArrayList<>();
        master.items.add(winItem(4));
        master.items.add(loseItem(4));
        master.items.add(avgTimeItem(4));
        master.items.add(highScoreItem(4));


        GroupListDialog.Group grand = new GroupListDialog.Group();
        grand.title = LevelUtils.levelName(5);
        grand.bgRes = DrawableRes.guess_button_bg_green;
        grand.items = new ArrayList<>();
        grand.items.add(winItem(5));
        grand.items.add(loseItem(5));
        grand.items.add(avgTimeItem(5));
        grand.items.add(highScoreItem(5));

        levels.add(easy);
        levels.add(normal);
        levels.add(expert);
        levels.add(master);
        levels.add(grand);

        dialog = new GroupListDialog(activity, levels, ResUtil.color(ColorRes.white), ResUtil.color(ColorRes.white));
        dialog.addButton(ResUtil.string(StringIds.lib_reset), -1, ResUtil.color(ColorRes.guess_reset_text_color), true, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final ConfirmDialog confirm = new ConfirmDialog(dialog.getContext(), ResUtil.string(StringIds.lib_reset) + "?", 0);
                confirm.setPositiveButton(StringIds.lib_button_confirm, new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Closes the statistics dialog and the confirmation together, then clears
                        // the stats through the static reset.
                        dialog.dismiss();
                        confirm.dismiss();
                        PrefsStore.getInstance();
                        PrefsStore.resetAllStats();

                    }
                });
                confirm.setNegativeButton(StringIds.lib_button_cancel, new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                    }
                });
                confirm.setTextColor(ResUtil.color(ColorRes.guess_setting_dlg_btn_txt_color));
                confirm.setTitleColor(ResUtil.color(ColorRes.white));
                confirm.show();
            }
        });

        dialog.setColors(ResUtil.color(ColorRes.guess_window_text_color), ResUtil.color(ColorRes.guess_setting_dlg_btn_txt_color));
        dialog.setTextSize(16);
        // Item height is four times the dp32 dimension; where that resolves to 64 px, each item is
        // 256 px tall.
        dialog.setItemHeight(4 * ResUtil.dimen(DimenRes.dp32));
        dialog.setDlgBkDim(true);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The level goes to setHighlight unchanged, while the group for level n sits at list index n -
     * 1.
     */
    public void updateView(int level) {
        dialog.setHighlight(level);
    }

    public void showDialog() {
        dialog.show(-1);
    }
}
