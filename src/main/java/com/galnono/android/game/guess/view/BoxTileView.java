/*
 * Square tile that draws either one cell cut from a shared tile sheet or a question mark, with an
 * optional selection frame and a result mark. setCell picks the cell, and setSelected and
 * setResult change state; each of them triggers a redraw. onDraw layers the image, the nine-patch
 * frame and the quarter-size mark in that order. The bitmaps and paints are static and are loaded
 * lazily on first draw, so all tiles share one copy.
 */
package com.galnono.android.game.guess.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import res.DrawableRes;

import util.ResUtil;

public class BoxTileView extends View {

    public Bitmap cellBitmap;
    public Rect cellRect;
    public boolean selected = false;

    public static Bitmap boardBgBitmap;
    public static Bitmap wrongBitmap;
    public static Bitmap noneBitmap;
    public static Bitmap rightBitmap;
    public static NinePatch boardBgPatch;
    public static Paint grayPaint;

    public static Bitmap questionBitmap;
    public static Paint bitmapPaint;
    public static Rect questionRect;
    /**
     * -1 means no cell, and any negative index draws the question mark instead.
     */
    public int index = -1;

    public static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public NextHolderView.TileResult result = NextHolderView.TileResult.NORMAL;


    public BoxTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: a 1000px-wide sheet gives 100px cells, and index 23 gives column 3, row 2, so the
     * source rect is (300,200)-(400,300). boxBitmap must not be null, because its width is read
     * here.
     */
    public void setCell(Bitmap boxBitmap, int index) {
        this.cellBitmap = boxBitmap;
        // the tile sheet is a grid of square cells, 10 per row
        int cellWidth = cellBitmap.getWidth() / 10;
        this.index = index;

        int startX = (index % 10) * cellWidth;
        int startY = (index / 10) * cellWidth;
        cellRect = new Rect(startX, startY, startX + cellWidth, startY + cellWidth);
        invalidate();
    }

    public Rect fullRect;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fullRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // One null check guards the whole shared set, so the question-mark bitmap and the bitmap
        // paint are loaded together once.
        if (grayPaint == null) {
            grayPaint = new Paint();
            grayPaint.setAntiAlias(true);
            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(0);
            grayPaint.setColorFilter(new ColorMatrixColorFilter(saturation));

            questionBitmap = ResUtil.getBitmap(DrawableRes.guess_icon_question_mark);
            questionRect = new Rect(0, 0, questionBitmap.getWidth(), questionBitmap.getHeight());

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);


        }

        // A non-negative index with no sheet draws nothing for the image layer.
        if (index >= 0) {
            if (cellBitmap != null) {
                canvas.setDrawFilter(drawFilter);
                canvas.drawBitmap(cellBitmap, cellRect, fullRect, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(questionBitmap, questionRect, fullRect, bitmapPaint);
        }

        // The frame shows when the tile is selected and also on a NONE result.
        if (selected || result == NextHolderView.TileResult.NONE) {
            if (boardBgBitmap == null) {
                boardBgBitmap = ResUtil.getBitmap(DrawableRes.guess_board_bg_click);
                Bitmap b = BitmapFactory.decodeResource(getResources(), DrawableRes.guess_board_bg_click);
                // The patch is built from the nine-patch chunk so the frame stretches to the
                // tile's size without distorting its edges.
                boardBgPatch = new NinePatch(b, b.getNinePatchChunk(), null);
            }

            boardBgPatch.draw(canvas, fullRect);
        }

        if (result != NextHolderView.TileResult.NORMAL) {
            if (wrongBitmap == null) {
                wrongBitmap = ResUtil.getBitmap(DrawableRes.guess_content_wrong);
                noneBitmap = ResUtil.getBitmap(DrawableRes.guess_content_none);
                rightBitmap = ResUtil.getBitmap(DrawableRes.guess_content_right);
            }
            // The source rect uses the size of the wrong mark for all three marks.
            Rect srcRect = new Rect(0, 0, wrongBitmap.getWidth(), wrongBitmap.getHeight());
            // the result mark goes into the bottom-right quarter
            Rect drawRect = fullRect;
            // This alters fullRect itself, which is rebuilt at the start of each onDraw. For a
            // 120px tile the mark spans 60 to 120 on both axes.
            drawRect.left = drawRect.right / 2;
            drawRect.top = drawRect.bottom / 2;

            if (result == NextHolderView.TileResult.NONE) {
                canvas.drawBitmap(noneBitmap, srcRect, drawRect, null);
            } else if (result == NextHolderView.TileResult.RIGHT) {
                canvas.drawBitmap(rightBitmap, srcRect, drawRect, null);
            } else if (result == NextHolderView.TileResult.WRONG) {
                canvas.drawBitmap(wrongBitmap, srcRect, drawRect, null);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Height is forced to the measured width by passing the width spec for both dimensions,
        // which makes the tile square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setResult(NextHolderView.TileResult result) {
        this.result = result;
        invalidate();
    }
}
