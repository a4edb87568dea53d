/*
 * Custom frame whose methods fill and style the children of its inflated layout. It looks each
 * child up by id on every call instead of caching it, so every id used here must exist in that
 * layout. setItemData sets the center text, description and icon together, and the other setters
 * adjust single children afterwards.
 */
package com.galnono.android.game.guess.db;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import res.IdRes;

import theme.ThemeManager;

public class ButtomItemLayout extends FrameLayout {

    public ButtomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The icon argument goes through ThemeManager, so the image shown is the resource mapped for
     * the current theme. A null desc hides the description row.
     */
    public void setItemData(String centerText, String desc, int icon) {
        TextView centerView = findViewById(IdRes.tv_center);
        centerView.setText(centerText);

        TextView descView = findViewById(IdRes.tv_1);
        descView.setText(desc);

        descView.setVisibility(desc == null ? View.GONE : View.VISIBLE);

        ImageView iconView = findViewById(IdRes.img_1);
        iconView.setImageResource(ThemeManager.getInstance().getResId(icon));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setCenterImage(int res) {
        ImageView centerImage = findViewById(IdRes.img_center);
        centerImage.setVisibility(View.VISIBLE);
        centerImage.setImageResource(ThemeManager.getInstance().getResId(res));
    }

    /**
     * Null text hides the label, and any non-null text shows it.
     */
    public void setImageRightText(String text) {
        TextView rightTextView = findViewById(IdRes.tv_img_right);
        rightTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        rightTextView.setText(text);
    }

    public void setErrorMessage(CharSequence charSequence) {
        ((TextView) findViewById(IdRes.text_error)).setText(charSequence);
    }

    /**
     * Edits the existing layout params object in place, without calling setLayoutParams.
     */
    public void setDescTVWidth(int width) {
        ((TextView) findViewById(IdRes.tv_1)).getLayoutParams().width = width;
    }

    /**
     * The size is read in dip units, so 14 gives 14dp scaled by screen density.
     */
    public void setDescTextSize(int size) {
        ((TextView) findViewById(IdRes.tv_1)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextSize(int size) {
        ((TextView) findViewById(IdRes.tv_center)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextBackground(Drawable drawable) {
        ((TextView) findViewById(IdRes.tv_center)).setBackground(drawable);
    }

    public void setTextGravity(int gravity) {
        ((TextView) findViewById(IdRes.tv_center)).setGravity(gravity);
    }
}
