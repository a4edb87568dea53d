/*
 * A Drawable that draws one square cell cut from a shared sheet Bitmap, scaled into whatever
 * bounds it is given. The constructor works out the cell from the index. The intrinsic size is the
 * cell's size, so a view that does not scale it shows the cell at 1:1.
 */
package piece;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One piece: a cell of a piece-style sheet, drawn into its bounds.
 */
public class PieceImage extends Drawable {

    public Bitmap sheet;
    public Rect cell;
    private final Paint paint = new Paint();

    /**
     * @param filter smooth (filtered) scaling of the cell
     */
    public PieceImage(Bitmap sheet, int index, boolean filter) {
        this.sheet = sheet;
        // the sheet is a grid of square cells, 10 per row
        int size = sheet.getWidth() / 10;
        // Index 23 gives column 3 and row 2, which with 64 px cells is Rect(192, 128, 256, 192).
        int x = (index % 10) * size;
        int y = (index / 10) * size;
        cell = new Rect(x, y, x + size, y + size);
        // Filtering and anti-aliasing are switched together; with both off, scaled cells keep hard
        // pixel edges.
        paint.setFilterBitmap(filter);
        paint.setAntiAlias(filter);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(sheet, cell, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return cell.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return cell.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, so nothing behind it is treated as hidden.
        return PixelFormat.TRANSLUCENT;
    }
}
