/*
 * An image view that draws at 90% of its size around its centre while a finger is down. When it is
 * not pressed and scaled is true, it draws at scaleFactor instead. Touches change the pressed
 * state only while the view is enabled.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchScaleImageView extends AppCompatImageView {

	public boolean pressed = false;
	public boolean scaled = false;
	public float scaleFactor = 1f;

	public TouchScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.isEnabled()) {
			// The press starts on DOWN and ends on UP or CANCEL, and each change redraws the view.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressed = true;
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				pressed = false;
				invalidate();
			}
		}
		// Touches always go on to the normal view handling, so click listeners still fire.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		// Pressed takes priority over scaled. Each branch that saves the canvas is matched by the
		// same branch below, which restores it.
		if (pressed) {
			canvas.save();
			// The pivot uses integer halves: a 201 by 100 canvas scales about (100, 50).
			canvas.scale(0.9f, 0.9f, canvas.getWidth() / 2, canvas.getHeight() / 2);
		} else if (scaled) {
			canvas.save();
			canvas.scale(scaleFactor, scaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
		}
		super.draw(canvas);
		if (pressed) {
			canvas.restore();
		} else if (scaled) {
			canvas.restore();
		}
	}
}
