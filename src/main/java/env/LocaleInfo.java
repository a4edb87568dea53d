/*
 * Captures the default locale once, when the class is first loaded.
 */
package env;

import java.util.Locale;

public class LocaleInfo {
    /** The device's locale when the app started. */
    public static final Locale locale = Locale.getDefault();
}
