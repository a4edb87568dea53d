/*
 * Keeps the application context handed in by App.init in a static field, for code that has no
 * context of its own.
 */
package common;

import android.content.Context;

/** Holds the application context handed in by App.init. */
public class Globals {
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
