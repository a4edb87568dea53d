/*
 * A text view that turns off extra font padding. When the global shadowAll flag or its own
 * force_show_shadow attribute is set, it adds a black drop shadow sized from its text and makes
 * the text bold. The shadow is set after XML inflation and again each time setTextSize(unit, size)
 * changes the size.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import uilib.AppSettings;
import res.StyleRes;
import res.StyleableRes;

public class BaseTextView extends AppCompatTextView {
	public BaseTextView(Context context) {
		this(context, null);
	}

	/**
	 * Read from the XML attribute in the three-argument constructor, so onFinishInflate already
	 * sees the inflated value.
	 */
	public boolean forceShadow = false;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only for views inflated from layout XML.
		if (AppSettings.flags.shadowAll || forceShadow) {
			float size = getTextSize();
			// Radius and y-offset scale with the text: 24 px text gives radius 2 and an offset of
			// about 1.71 px.
			setShadowLayer(size / 12f, 0, size / 14f, Color.BLACK);
			setTypeface(getTypeface(), Typeface.BOLD);
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);

		if (AppSettings.flags.shadowAll || forceShadow) {
			// This reads the size back in pixels after conversion, so the shadow matches what is
			// drawn, whatever the unit.
			float newSize = getTextSize();
			setShadowLayer(newSize / 12f, 0, newSize / 14f, Color.BLACK);
			setTypeface(getTypeface(), Typeface.BOLD);
		}
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// StyleRes.BaseTextView supplies the default values when neither the XML nor the theme
		// style sets them.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.BaseTextView, defStyleAttr, StyleRes.BaseTextView);
		// If reading fails, forceShadow stays false and font padding may stay on, but recycle
		// below still runs.
		try {
			forceShadow = a.getBoolean(StyleableRes.BaseTextView_force_show_shadow, false);
			setIncludeFontPadding(false);
		} catch (Exception e) {
		}
		a.recycle();
	}
}
