/*
 * Cell of a date row that caches references to its child views once the layout XML has been
 * inflated, so callers can set text, images and visibility directly through the public fields.
 */
package com.galnono.android.game.guess.db;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.IdRes;

public class DateItemLayout extends LinearLayout {

    public TextView topText;
    public TextView contentText;
    public TextView bottomText;
    public ImageView coverImage;
    public ImageView icon;

    public View contentLayout;
    public View coverLayout;
    public View innerLayout;

    public DateItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * Every field stays null until this runs, and a child id missing from the layout leaves its
     * field null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(IdRes.img_1);
        coverImage = findViewById(IdRes.img_cover);
        topText = findViewById(IdRes.tv_top);
        contentText = findViewById(IdRes.tv_content);
        bottomText = findViewById(IdRes.tv_bottom);
        contentLayout = findViewById(IdRes.content_layout);
        coverLayout = findViewById(IdRes.cover_layout);
        innerLayout = findViewById(IdRes.inner_layout);
    }
}
