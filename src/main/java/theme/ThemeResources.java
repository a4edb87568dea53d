/*
 * wrap returns the very Resources object it is given, so callers see every later change to it.
 */
package theme;

import android.content.res.Resources;

/**
 * The application's resources as the current theme sees them. With no themed resources they are
 * the resources given.
 */
public class ThemeResources {

    public static Resources wrap(Resources resources) {
        return resources;
    }
}
