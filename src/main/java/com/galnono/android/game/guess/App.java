/*
 * Sets up app-wide state when the process starts: onCreate calls init, which keeps the context in
 * a static field, registers a Firebase-backed remote config, fills a UiTheme builder with the
 * game's drawables and text color and hands it to UiTheme, then sets up Globals and PrefsStore
 * from the same context. Every call to getResources returns the base resources wrapped by
 * ThemeResources.
 */
package com.galnono.android.game.guess;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import base.BaseApplication;

import com.galnono.config.FirebaseConfig;

import common.Globals;

import app.guess.PrefsStore;

import remote.RemoteConfig;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;

import theme.ThemeResources;

import ui.UiTheme;

import util.ResUtil;

public class App extends BaseApplication {

    /**
     * Static so that code without a view can still reach a context; it stays null until init has
     * run.
     */
    public static Context appContext;

    public static void init(Application context) {

        appContext = context;
        RemoteConfig.register(new FirebaseConfig(context, false));

        UiTheme.Builder builder = new UiTheme.Builder();
        builder.setDialogBackground(DrawableRes.guess_dialog_bg).setTextColor(ColorRes.white)
                .setYellowButtonBackground(DrawableRes.guess_btn_click_yellow_selector)
                .setGreenButtonBackground(DrawableRes.guess_btn_click_green_selector)
                .setRadioButtonDrawable(DrawableRes.guess_radio_button_drawable)
                .setContentBackground(DrawableRes.guess_theme_content_bg)
                .setContentSelectedBackground(DrawableRes.guess_theme_content_bg_select)
                .setCloseIcon(DrawableRes.guess_pic_edit_close).setToolbarIcons(DrawableRes.guess_toolbar_diamond, DrawableRes.guess_toolbar_play);

        UiTheme.init(context, builder);
        builder.setBlueButtonBackground(DrawableRes.guess_btn_click_blue_selector);
        builder.setSize(ResUtil.getDimension(DimenRes.dp60));
        builder.setEnabled(true);

        Globals.init(appContext);
        PrefsStore.init(context);
    }

    @Override
    public Resources getResources() {
        return ThemeResources.wrap(super.getResources());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, once per process, with this application as the context.
        init(this);
    }
}
