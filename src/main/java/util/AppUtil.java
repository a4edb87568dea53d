package util;

import java.util.Locale;

public class AppUtil {
    public static String getCountry(Locale locale) {
        return locale.getCountry();
    }
}
