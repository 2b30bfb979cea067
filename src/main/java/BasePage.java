import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A page of the menu framework, drawn into a backbuffer the size of the screen.
 */
public abstract class BasePage {

    protected String title;

    // The context that shows the page and takes its navigation
    protected AppContext navigator;

    protected GameHandler gameHandler;

    protected Layout layout;

    protected Image buffer;

    public BasePage(String title, AppContext context) {
        this.title = title;
        this.navigator = context;
        this.gameHandler = context.gameHandler();
        relayout();
    }

    // Makes a new layout and backbuffer for the current screen size
    protected void relayout() {
        layout = new Layout(AppContext.screenWidth, AppContext.screenHeight);
        buffer = Image.createImage(AppContext.screenWidth, AppContext.screenHeight);
    }

    // Draws the default header: a bar with the title
    protected void paintHeader(Graphics graphics) {
        graphics.setColor(0x7E9BAE);
        graphics.fillRect(0, 0, AppContext.screenWidth, layout.headerHeight());
        graphics.setColor(0xFFFFFF);
        graphics.setFont(Fonts.headerFont);
        graphics.drawString(title, AppContext.screenWidth / 2, layout.headerHeight() / 2 - Fonts.headerFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    protected GameSession gameSession() {
        return navigator.gameSession();
    }

    protected Strings strings() {
        return navigator.strings();
    }
}
