import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that shows one page and hands it the keys and taps. The game that uses the menu
 * fills in the rest.
 */
public abstract class AppContext extends Canvas {

    // The size of the screen, set again when it changes
    public static int screenWidth;
    public static int screenHeight;

    private final Strings strings = new Strings();

    private Navigable page;

    protected AppContext() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    // Shows the given page
    public void show(Navigable page) {
        this.page = page;
        repaint();
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        if (page != null)
            page.layoutItems();
        repaint();
    }

    protected void paint(Graphics graphics) {
        if (page != null) {
            page.update();
            graphics.drawImage(page.render(), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        if (page == null)
            return;
        switch (getGameAction(keyCode)) {
        case UP:
            page.moveSelection(true);
            break;
        case DOWN:
            page.moveSelection(false);
            break;
        case FIRE:
            page.activateSelected();
            break;
        }
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        if (page == null)
            return;
        page.handlePointer(x, y, this);
        repaint();
    }

    // The menu's own labels
    public Strings strings() {
        return strings;
    }

    public abstract Storage storage();

    public abstract GameSession gameSession();

    public abstract GameHandler gameHandler();

    // Goes back to the page before
    public abstract void pop();

    public abstract void startNewGame(int level, int seed);

    public abstract void continueGame(int level, int seed);

    public abstract void openSettings(int mode, int level, int extra, int seed);

    // Resumes the saved game and answers later through menu.handleResult
    public abstract void resumeGame(MainMenu menu);

    public abstract void showHelp();

    public abstract void showAbout();
}
