/*
 * Holds one shared Builder of look settings and the application context, both replaced together by
 * init. Until init runs, get returns a Builder whose ids are all 0 and getContext returns null.
 * Dialogs read get() while they build, so init must come before any of them.
 */
package ui;

import android.content.Context;

/**
 * The look of the UI library's dialogs: backgrounds, colours and icons handed in once by the
 * application (App.init). Dialogs read them through {@link #get()}.
 */
public class UiTheme {

    /**
     * Starts as an empty Builder so get never returns null, even before init.
     */
    private static Builder theme = new Builder();
    private static Context context;

    /**
     * Replaces the whole builder; settings from an earlier init are not merged.
     */
    public static void init(Context appContext, Builder builder) {
        context = appContext;
        theme = builder;
    }

    public static Builder get() {
        return theme;
    }

    public static Context getContext() {
        return context;
    }

    public static class Builder {
        /**
         * Drawable resource id.
         */
        public int dialogBackground;
        /** A colour resource id. */
        public int textColor;
        public int yellowButtonBackground;
        public int greenButtonBackground;
        public int blueButtonBackground;
        public int radioButtonDrawable;
        /**
         * Tile and row background in MenuDialog and GroupListDialog; contentSelectedBackground
         * replaces it for the selected item.
         */
        public int contentBackground;
        public int contentSelectedBackground;
        public int closeIcon;
        public int diamondIcon;
        public int playIcon;
        /**
         * A size in pixels, stored as given.
         */
        public float size;
        public boolean enabled;

        /**
         * Setters that return this can be chained; setToolbarIcons, setSize and setEnabled return
         * void, so they must end a chain or stand alone.
         */
        public Builder setDialogBackground(int drawableRes) {
            dialogBackground = drawableRes;
            return this;
        }

        public Builder setTextColor(int colorRes) {
            textColor = colorRes;
            return this;
        }

        public Builder setYellowButtonBackground(int drawableRes) {
            yellowButtonBackground = drawableRes;
            return this;
        }

        public Builder setGreenButtonBackground(int drawableRes) {
            greenButtonBackground = drawableRes;
            return this;
        }

        public Builder setBlueButtonBackground(int drawableRes) {
            blueButtonBackground = drawableRes;
            return this;
        }

        public Builder setRadioButtonDrawable(int drawableRes) {
            radioButtonDrawable = drawableRes;
            return this;
        }

        public Builder setContentBackground(int drawableRes) {
            contentBackground = drawableRes;
            return this;
        }

        public Builder setContentSelectedBackground(int drawableRes) {
            contentSelectedBackground = drawableRes;
            return this;
        }

        public Builder setCloseIcon(int drawableRes) {
            closeIcon = drawableRes;
            return this;
        }

        /**
         * Sets both toolbar icon ids in one call.
         */
        public void setToolbarIcons(int diamondRes, int playRes) {
            diamondIcon = diamondRes;
            playIcon = playRes;
        }

        public void setSize(float px) {
            size = px;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
