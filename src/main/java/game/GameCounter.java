package game;

/** Per-game statistics holder; GameController creates one for each game. */
public class GameCounter {
}
