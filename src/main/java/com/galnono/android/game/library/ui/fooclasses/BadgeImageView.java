/*
 * Draws an optional badge dot over an image, near its top-right corner. setDot stores the dot and
 * its geometry, and setShowDot toggles it. Both redraw the view, and onDraw places the dot
 * relative to the current width on each frame.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with an optional dot (badge) near its top-right corner.
 */
public class BadgeImageView extends AppCompatImageView {

    private boolean showDot;
    private Drawable dot;
    private int dotSize, marginX, marginY;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDot(boolean show) {
        showDot = show;
        // invalidate schedules a redraw so the dot appears or disappears at once.
        invalidate();
    }

    /**
     * Sets the badge dot: its drawable, its size, and its distance from the right edge (marginX)
     * and the top edge (marginY), all in px.
     */
    public void setDot(Drawable dot, int size, int marginX, int marginY) {
        this.dot = dot;
        dotSize = size;
        this.marginX = marginX;
        this.marginY = marginY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A dot must have been set with setDot before showDot is turned on, since it is drawn here
        // without a null check.
        if (showDot) {
            int right = getWidth() - marginX;
            // Example: width 100, marginX 4, marginY 4 and size 10 give bounds (86, 4, 96, 14).
            dot.setBounds(right - dotSize, marginY, right, marginY + dotSize);
            dot.draw(canvas);
        }
    }
}
