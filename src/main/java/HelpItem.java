/**
 * Asks the context to show the help.
 */
public class HelpItem extends MenuItem {

    public HelpItem(MainMenu menu, String label, int y) {
        super(menu, label, y);
    }

    public void activate() {
        menu.navigator.showHelp();
    }
}
