/*
 * Compile-time constants used across the game.
 */
package res;

/** Global constants of the game. */
public final class AppConfig {
    /** The game's key for its statistics (written, read and reset under the same value). */
    public static final int GAME_ID = 0;
    /** Size of the background pictures (drawable-nodpi/lib2_bg_*). */
    public static final int IMAGE_WIDTH = 720;
    /**
     * Together with IMAGE_WIDTH this makes a 9:16 portrait picture.
     */
    public static final int IMAGE_HEIGHT = 1280;
    /** Turns on LogUtils' logging. */
    public static final boolean debug = false;
}
