/**
 * Asks the context to show the about page.
 */
public class AboutItem extends MenuItem {

    public AboutItem(MainMenu menu, String label, int y) {
        super(menu, label, y);
    }

    public void activate() {
        menu.navigator.showAbout();
    }
}
