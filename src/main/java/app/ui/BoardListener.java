package app.ui;

/**
 * Interesting board events.
 */
public interface BoardListener {

    /**
     * New Game click
     */
    void onNewGame();

    /**
     * Keypress event
     */
    void onNumberEntered();
}
