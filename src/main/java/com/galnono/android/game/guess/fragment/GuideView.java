/*
 * Overlay that dims everything except one highlighted area, lets touches through only inside that
 * area, and removes itself on dismiss. setHighlight stores the area and triggers a redraw.
 * dispatchDraw cuts the hole before drawing the children, onTouchEvent tests the same rect, and
 * dismiss detaches the view before notifying the listener.
 */
package com.galnono.android.game.guess.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import res.IdRes;

public class GuideView extends FrameLayout {

    public Rect highlightRect;
    public Path highlightPath;
    public DialogInterface.OnDismissListener dismissListener;

    public TextView hintText;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlight(Rect r, Path p, int shape) {
        highlightRect = r;
        highlightPath = p;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        // ARGB black with alpha 0x80, which is roughly 50% opacity.
        paint.setColor(0x80000000);

        // dim the whole view except the highlighted area
        if (highlightRect != null) {
            Path path = new Path();
            path.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CCW);

            if (highlightPath != null) {
                // XOR of the full-canvas rect with the highlight leaves a path that covers
                // everything but the highlight, so the fill leaves a clear hole. The custom path
                // wins over the rect when both are set.
                path.op(highlightPath, Path.Op.XOR);
            } else {
                Path rectPath = new Path();
                rectPath.addRect(new RectF(highlightRect), Path.Direction.CCW);
                path.op(rectPath, Path.Op.XOR);
            }
            canvas.drawPath(path, paint);
        }

        // Children draw after the dim layer, so the hint text is not dimmed.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        hintText = findViewById(IdRes.tv_guide_hint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (highlightRect != null) {
            if (highlightRect.contains((int) event.getX(), (int) event.getY())) {
                // Returning false inside the highlight leaves the touch unconsumed so that views
                // beneath can receive it. Everywhere else the overlay swallows it.
                return false;
            }
        }


        return true;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }


    public void setText(String text) {
        hintText.setText(text);
    }


}
