/*
 * Lazily creates one shared GameConfig subclass instance whose getGameName reports the fixed name
 * "guess".
 */
package app.guess.game;

import config.GameConfig;

public class GuessGameConfig extends GameConfig {

    public static GuessGameConfig instance;

    public static GuessGameConfig getInstance() {
        if (instance == null) {
            instance = new GuessGameConfig();
        }
        return instance;
    }

    @Override
    public String getGameName() {
        return "guess";
    }
}
