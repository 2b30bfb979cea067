import javax.microedition.lcdui.Image;

/**
 * What a host calls on a page.
 */
public interface Navigable {

    // Renders the page into its backbuffer and returns it
    Image render();

    // Updates the page once a frame
    void update();

    // Moves the selection; "forward" lowers the index
    void moveSelection(boolean forward);

    // Activates the selected entry
    void activateSelected();

    // Handles a released tap at x, y
    void handlePointer(int x, int y, AppContext context);

    // Places the entries again for the current screen size
    void layoutItems();
}
