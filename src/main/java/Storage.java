/**
 * The game's saved state, as the menu sees it.
 */
public interface Storage {

    // Returns true if a saved game can be resumed
    boolean hasSavedGame();

    // Returns true if the menu shows an hourglass while it waits
    boolean showHourglass();
}
