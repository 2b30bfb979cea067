package app.ui;

/**
 * Interesting board events.
 */
public interface BoardListener {

    /**
     * A tap on an empty cell, or FIRE while one is selected
     */
    void onCellChosen();

    /**
     * Keypress event
     */
    void onNumberEntered();
}
