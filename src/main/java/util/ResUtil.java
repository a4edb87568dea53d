/*
 * Thin static helpers that forward to the application context's Resources.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.galnono.android.game.guess.App;

/**
 * Reads resources through the application context (App.appContext, set first in App.init).
 */
public class ResUtil {
    /**
     * Read on every call, so no helper works before App.appContext is set.
     */
    private static Resources res() {
        return App.appContext.getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getStringFormat(int id, Object... args) {
        // Fills the string's format placeholders from args.
        return res().getString(id, args);
    }

    public static String[] getStringArray(int id) {
        return res().getStringArray(id);
    }

    public static int getColor(int id) {
        // Context.getColor returns a resolved colour value, not an id.
        return App.appContext.getColor(id);
    }

    /** A dimension in pixels. */
    public static float getDimension(int id) {
        // May be fractional; getDimenPx returns a rounded int instead.
        return res().getDimension(id);
    }

    public static int getDimenPx(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return App.appContext.getDrawable(id);
    }

    /** Decodes a drawable resource; a nine-patch keeps its chunk. */
    public static Bitmap getBitmap(int id) {
        // The bitmap is scaled to the device density.
        return BitmapFactory.decodeResource(res(), id);
    }
}
