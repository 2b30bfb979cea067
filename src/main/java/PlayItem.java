/**
 * Resumes the saved game. The menu stays locked until the context answers through
 * MainMenu.handleResult.
 */
public class PlayItem extends MenuItem {

    public PlayItem(MainMenu menu, String label, int y) {
        super(menu, label, y);
    }

    public void activate() {
        MainMenu.setLocked(menu, true);
        menu.navigator.resumeGame(menu);
    }
}
