/**
 * Prepares the game that the menu starts.
 */
public interface GameHandler {

    void setNewGame(boolean newGame);

    void setDifficulty(int difficulty);
}
