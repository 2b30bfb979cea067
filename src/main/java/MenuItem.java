import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An entry of the main menu: a labelled band, centred, with a plain and a highlighted image.
 */
public abstract class MenuItem {

    protected final MainMenu menu;

    private final String label;

    private int x;
    private int y;
    private int width;
    private int height;

    private Image plain;
    private Image highlighted;

    protected MenuItem(MainMenu menu, String label, int y) {
        this.menu = menu;
        this.label = label;
        this.y = y;
    }

    // Centres the item and makes its images for the current layout
    public void reset() {
        width = AppContext.screenWidth - 2 * menu.layout.margin();
        height = menu.layout.rowSpacing() - menu.layout.gap();
        x = (AppContext.screenWidth - width) / 2;
        plain = paintIcon(0xC2DCDD, 0x191919);
        highlighted = paintIcon(0x7E9BAE, 0xFFFFFF);
    }

    private Image paintIcon(int background, int foreground) {
        Image image = Image.createImage(width, height);
        Graphics graphics = image.getGraphics();
        graphics.setColor(background);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(foreground);
        graphics.setFont(Fonts.plainFont);
        graphics.drawString(label, width / 2, height / 2 - Fonts.plainFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        return image;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Image icon(boolean selected) {
        return selected ? highlighted : plain;
    }

    // Left and top are inside, right and bottom are not
    public boolean contains(int px, int py) {
        return x <= px && px < x + width && y <= py && py < y + height;
    }

    public abstract void activate();
}
