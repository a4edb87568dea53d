package base;

import android.app.Application;

/** Base of the game's Application (App). */
public class BaseApplication extends Application {
}
