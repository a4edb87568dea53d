/*
 * Declares a single action, run through use, that takes no arguments and returns nothing.
 */
package app.guess.game;

/** An action kept until its reward arrives (GameItemRegistry.putItem / removeItem). */
public interface GameItem {
    void use();
}
