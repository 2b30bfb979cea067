/*
 * Serves as the host canvas and also as its own storage, session and game handler, so the three
 * accessors return this same object. Most answers come straight from fixed fields; only the
 * elapsed time is computed, from the moment of construction. The navigation and game-setup calls
 * print their arguments to standard output. resumeGame is the one asynchronous call: after a delay
 * it hands a continue result back to the menu on a timer thread.
 */
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game's part of the example host: storage, session and handler answer from a few fields,
 * and navigation prints what it was asked.
 */
public class ExampleContext extends AppContext implements Storage, GameSession, GameHandler {

    boolean savedGame = true;
    boolean active = true;
    int maxMoves = 50;
    int movesMade = 12;
    int maxSeconds = 300;
    /**
     * Taken once at construction; elapsedSeconds measures from here.
     */
    long startTime = System.currentTimeMillis();
    int level = 2;
    int seed = 7;

    public Storage storage() {
        return this;
    }

    public GameSession gameSession() {
        return this;
    }

    public GameHandler gameHandler() {
        return this;
    }

    public boolean hasSavedGame() {
        return savedGame;
    }

    public boolean showHourglass() {
        return true;
    }

    public boolean isActive() {
        return active;
    }

    public int maxMoves() {
        return maxMoves;
    }

    public int movesMade() {
        return movesMade;
    }

    public int maxSeconds() {
        return maxSeconds;
    }

    public int elapsedSeconds() {
        // Integer division drops the fraction, so 2999 ms elapsed gives 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void setNewGame(boolean newGame) {
        System.out.println("setNewGame " + newGame);
    }

    public void setDifficulty(int difficulty) {
        System.out.println("setDifficulty " + difficulty);
    }

    public void pop() {
        System.out.println("pop");
    }

    public void startNewGame(int level, int seed) {
        System.out.println("startNewGame level " + level + " seed " + seed);
    }

    public void continueGame(int level, int seed) {
        System.out.println("continueGame level " + level + " seed " + seed);
    }

    public void openSettings(int mode, int level, int extra, int seed) {
        System.out.println("openSettings mode " + mode + " level " + level + " extra " + extra + " seed " + seed);
    }

    // Answers a second later, so the locked menu shows its hourglass meanwhile
    public void resumeGame(final MainMenu menu) {
        System.out.println("resumeGame");
        new Timer().schedule(new TimerTask() {
            public void run() {
                // Kind 1 is a continue result, carrying this object's level and seed, with mode
                // and extra at 0.
                menu.handleResult(new MenuResult(1, level, seed, 0, 0));
                // Called from the timer thread so the menu's new state gets drawn; repaint only
                // queues a paint.
                repaint();
            }
        }, 1000);
    }

    public void showHelp() {
        System.out.println("showHelp");
    }

    public void showAbout() {
        System.out.println("showAbout");
    }
}
