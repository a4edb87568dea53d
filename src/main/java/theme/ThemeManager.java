/*
 * One instance shared through getInstance; getResId returns its argument unchanged, so callers can
 * send every id through it.
 */
package theme;

/**
 * Maps a resource id to the current theme's substitute for it. The game ships one theme, so every
 * id stands for itself.
 */
public class ThemeManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    public int getResId(int resId) {
        return resId;
    }
}
