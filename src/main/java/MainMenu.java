import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**  
 * Main menu screen.   
 */  
public class MainMenu extends BasePage implements Navigable {  
  
    // Menu items  
    private MenuItem[] items;  
  
    // Index of the currently selected menu item  
    private int selected = 0;  
  
    // Flag indicating if the menu is locked  
    private boolean locked;  
  
    // Hourglass image for loading indication   
    private Image hourglass;  
  
    // Result of a menu action  
    private MenuResult result;  
  
    // Creates the menu screen and its menu items  
    public MainMenu(String title, AppContext context) {  
        // Item positions set by the loop below replace the Y values passed in createItems.
        super(title, context);  
  
        // Create all menu items in fixed order.  
        items = createItems();  
  
        // Initialize all menu items  
        for (int i = 0; i < items.length; i++) {  
            items[i].reset();  
            // Items start a third of the way down the area below the header, one rowSpacing apart.
            // Example: header 40, screen 320, spacing 30 gives Y 133, 163, 193.
            items[i].setY(layout.headerHeight() + (AppContext.screenHeight - layout.headerHeight()) / 3 + i * layout.rowSpacing());  
        }  
  
        // Without a saved game item 0 is neither drawn nor reachable through moveSelection, so the
        // selection must start at 1.
        if (!context.storage().hasSavedGame()) {  
            selected = 1;   // the first item needs a saved game  
        }  
        if (context.storage().showHourglass()) {  
            try {  
                hourglass = Image.createImage("/hourglass.png");  
            } catch (IOException e) {  
                // A blank 50x50 image stands in when the resource fails to load, so paintStatus
                // still has an image to draw and measure.
                hourglass = Image.createImage(50, 50);  
            }  
        }  
        locked = false;  
    }  
  
    // Recalculates menu item positions based on the current screen layout  
    public void layoutItems() {  
        // Must run before the loop, which reads the header height and row spacing again.
        relayout();  
        for (int i = 0; i < items.length; i++) {  
            items[i].reset();  
            // Same formula as in the constructor; keep the two in step.
            items[i].setY(layout.headerHeight() + (AppContext.screenHeight - layout.headerHeight()) / 3 + i * layout.rowSpacing());  
        }  
    }  
  
    // Renders the main menu into the backbuffer  
    public Image render() {  
        Graphics graphics = buffer.getGraphics();  
        graphics.setColor(0xC2DCDD);  
        // The whole backbuffer is cleared first, so nothing from the previous frame shows through.
        graphics.fillRect(0, 0, AppContext.screenWidth, AppContext.screenHeight);  
  
        graphics.setColor(0x191919);  
        graphics.setFont(Fonts.plainFont);  
  
        // Draw menu items  
        if (items != null) {  
             // Item 0 is drawn only with a saved game, matching the wrap rules in moveSelection.
             if (navigator.storage().hasSavedGame()) {  
                for (int i = 0; i < items.length; i++) {  
                    graphics.drawImage(items[i].icon(i == selected), items[i].getX(), items[i].getY(), Graphics.TOP | Graphics.LEFT);  
                }  
            }  
            else  
                for (int i = 1; i < items.length; i++) { // Don't draw resume button  
                    graphics.drawImage(items[i].icon(i == selected), items[i].getX(), items[i].getY(), Graphics.TOP | Graphics.LEFT);  
                }  
        }  
  
        // Draw header and status text  
        paintHeader(graphics);  
        // The status is drawn after the header, so it lies on top where the two overlap.
        paintStatus(graphics);  
        return buffer;  
    }  
  
    // Draws the header area, including banner image or header bar  
    protected void paintHeader(Graphics graphics) {  
        // The banner is loaded again on every header paint.
        Image banner = loadBanner();  
  
        // loadBanner gives null when loading fails, and then the default header is drawn.
        int bHeight = (banner == null) ? 0 : banner.getHeight();  
  
        // Fall back to default header if no banner is used  
        if (layout.bannerStyle() == 0 || "/i.jpg".length() <= 1 || banner == null) {  
            super.paintHeader(graphics);  
            return;  
        }  
        // Draw banner with a 48 pixel high header  
        if (layout.bannerStyle() == 1) {  
            // A banner taller than the 48 pixel header uses the default header instead.
            if (bHeight > 48) {  
                super.paintHeader(graphics);  
                return;  
            }  
  
            // Background bar  
            graphics.setColor(0x7E9BAE);  
            graphics.fillRect(0, 0, AppContext.screenWidth, layout.headerHeight());  
  
            // Draw banner image  
            graphics.setColor(0xFFFFFF);  
            // Centres the banner vertically. Example: header 48, banner 32 gives y 8.
            graphics.drawImage(banner, 0, layout.headerHeight() / 2 - banner.getHeight() / 2, Graphics.TOP | Graphics.LEFT);  
  
            // Draw title next to the banner  
            Font headerFont = Fonts.headerFont;  
            graphics.setFont(headerFont);  
            // The title starts one gap to the right of the banner.
            graphics.drawString(title, banner.getWidth() + layout.gap(), layout.headerHeight() / 2 - headerFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);  
  
            // Draw logo below the header  
            graphics.drawImage(layout.footerLogo(), 0, 48, Graphics.TOP | Graphics.LEFT);  
        }  
  
        // Draw banner with a 72 pixel high header  
        if (layout.bannerStyle() == 2) {  
            // A banner taller than the 72 pixel header uses the default header instead.
            if (bHeight > 72) {  
                super.paintHeader(graphics);  
                return;  
            }  
  
            // Background bar  
            graphics.setColor(0x7E9BAE);  
            graphics.fillRect(0, 0, AppContext.screenWidth, layout.headerHeight());  
  
            graphics.setColor(0xFFFFFF);  
            graphics.drawImage(banner, 0, layout.headerHeight() / 2 - banner.getHeight() / 2, Graphics.TOP | Graphics.LEFT);  
  
            // Draw title next to the banner  
            Font headerFont = Fonts.headerFont;  
            graphics.setFont(headerFont);  
            graphics.drawString(title, banner.getWidth() + layout.gap(), layout.headerHeight() / 2 - headerFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);  
  
            // Draw logo below the header  
            graphics.drawImage(layout.footerLogo(), 0, 72, Graphics.TOP | Graphics.LEFT);  
        }  
    }  
  
  
    /**
     * Left empty. The footer logo is drawn from paintStatus instead.
     */
    protected void paintFooter(Graphics graphics) {  
    }  
  
    // Draws the game status text (moves, time, idle message, lock icon, footer logo)  
    public void paintStatus(Graphics graphics) {  
        StringBuffer message = new StringBuffer();  
  
        // Build status text depending on whether the game is active  
        if (gameSession().isActive()) {  
            // A limit of zero means no limit, and that part of the text is left out.
            if (gameSession().maxMoves() != 0) {  
                // Shows the moves still left. Example: limit 50 with 12 made gives "38".
                message.append(gameSession().maxMoves() - gameSession().movesMade());  
                message.append(" ").append(strings().movesLabel());  
            }  
            if (gameSession().maxSeconds() != 0) {  
                // The " / " separator appears only when both a move limit and a time limit are
                // set.
                if (gameSession().maxMoves() != 0)  
                    message.append(" / ");  
                // Passes the seconds still left, not the seconds elapsed.
                message.append(layout.formatTime(gameSession().maxSeconds() - gameSession().elapsedSeconds(), 60));  
                message.append(" ").append(strings().secondsLabel());  
            }  
        } else {  
            // Idle screen  
            message.append(strings().idleMessage());  
        }  
  
        // Select appropriate font style for banner layout  
        Font font = (layout.bannerStyle() == 0) ? Fonts.plainFont : Fonts.titleFont;  
  
        graphics.setFont(font);  
        int lineHeight = font.getHeight();  
        graphics.setColor(0x191919);  
  
        int textClipY = (layout.bannerStyle() == 0) ? layout.headerHeight() + layout.margin() : layout.margin() + layout.headerHeight();  
  
        if (gameSession().isActive()) {  
            graphics.drawString(message.toString(), AppContext.screenWidth / 2, textClipY, Graphics.TOP | Graphics.HCENTER);  
        } else {  
            // Draw wrapped multi-line text when idle  
            String[] lines = layout.wrapText(message.toString(), font, AppContext.screenWidth);  
            for (int i = 0; i < lines.length; i++) {  
                // Line i is drawn at textClipY + i * (lineGap + lineHeight). Example: gap 2 and
                // font 14 give offsets 0, 16, 32.
                graphics.drawString(lines[i], AppContext.screenWidth / 2, textClipY + i * (layout.lineGap() + lineHeight), Graphics.TOP | Graphics.HCENTER);  
            }  
        }  
  
        // Draw hourglass icon if menu is locked (none is loaded while the setting is off)  
        if (locked && hourglass != null)  
            graphics.drawImage(hourglass, AppContext.screenWidth / 2, AppContext.screenHeight / 2 - hourglass.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);  
  
        // Draw footer logo  
        if ((layout.bannerStyle() != 0 && !layout.isCompact()) || (layout.bannerStyle() == 2 && layout.isCompact())) {  
            Image image = loadFooterLogo();  
            // loadFooterLogo gives null when loading fails, and then nothing is drawn.
            if (image != null)  
                graphics.drawImage(image, AppContext.screenWidth / 2, AppContext.screenHeight - layout.footerHeight(), Graphics.BOTTOM | Graphics.HCENTER);  
        }  
    }  
  
    // Loads and returns the banner image  
    private Image loadBanner() {  
        // Stays null if createImage throws.
        Image image = null;  
        if ("/i.jpg".length() > 1) {  
            try {  
                image = Image.createImage("/i.jpg");  
            } catch (IOException e) {  
            }  
        } else {  
            image = Image.createImage(48, 48);  
        }  
        return image;  
    }  
  
    // Loads and returns the footer logo  
    private Image loadFooterLogo() {  
        // Loaded on every status paint. Stays null when loading fails.
        Image image = null;  
        try {  
            image = Image.createImage("/powered-by-tunapay.png");  
        } catch (IOException e) {  
        }  
  
        return image;  
    }  
  
    // Moves the current menu selection up or down, wrapping correctly depending on whether a saved game exists  
    public void moveSelection(boolean forward) {  
        // "forward" lowers the index. Without a saved game the range is 1..length-1, otherwise
        // 0..length-1, and both ends wrap around.
        if (!locked) {  
            if (forward) {  
                selected--;   
                System.out.println("selected: " +selected);  
                if(!navigator.storage().hasSavedGame())  
                {  
                    if (selected < 1) {   
                           selected = this.items.length - 1;  
                    }  
                }  
                else  
                {  
                    if (selected < 0) {   
                       selected = this.items.length - 1;  
                    }  
                }  
            } else {  
                selected++;  
                if(!navigator.storage().hasSavedGame())  
                {  
                    // Wrapping goes to 1, not 0, because item 0 is hidden without a saved game.
                    if (selected >= this.items.length) { // If no resume option, skip the first item  
                             selected = 1;  
                    }  
                }  
                else  
                {  
                    if (selected >= this.items.length) {  
                             selected = 0;  
                    }  
                }  
            }  
        }  
    }  
  
    // Handles pointer (touch or click) events on the main menu  
    public void handlePointer(int x, int y, AppContext context) {  
        if (!locked && items != null) {  
            for (int i = 0; i < items.length; i++) {  
                // A tap on item 0 counts only while the game session is active.
                if (items[i].contains(x, y) && (gameSession().isActive() || i != 0)) {   
                    selected = i;  
                    activateSelected();  
                }  
            }  
        }  
    }  
  
    // Activates the currently selected menu item  
    public void activateSelected() {  
        if (!locked) {  
            // selected must be a valid index here. setSelected does not check its range.
            items[selected].activate();  
        }  
    }  
  
    // Creates all menu item objects for the main menu  
    private MenuItem[] createItems() {  
        // The order is fixed. Index 0 is the entry hidden without a saved game, and the index
        // checks elsewhere depend on this.
        return new MenuItem[] {  
            new PlayItem(this, strings().playLabel(), AppContext.screenHeight * 3 / 5 + layout.headerHeight()),  
            new HelpItem(this, strings().helpLabel(), AppContext.screenHeight * 3 / 5 + layout.headerHeight() + layout.rowSpacing()),  
            new AboutItem(this, strings().aboutLabel(), AppContext.screenHeight * 3 / 5 + layout.headerHeight() + 2 * layout.rowSpacing()) };  
    }  
  
    /**   
     * Updates the main menu.   
     */  
    public void update() {  
        if (!locked) {  
        }  
    }  
  
    // Sets the currently selected menu item index  
    public void setSelected(int x) {  
        // No range check. Callers must pass a value from 0 to items.length - 1.
        this.selected = x;  
    }  
  
    // Ensures that the selected item is a valid actionable menu entry  
    public void ensureSelectable() {  
        // Moves the selection off item 0, which may be hidden.
        if (this.selected == 0) {  
            this.selected = 1;   
        }  
    }  
  
    /**   
     * Unlocks the menu and acts on the given result.   
     */  
    public void handleResult(MenuResult result) {  
        // Unlocks before dispatching, so the next screen starts with an unlocked menu.
        locked = false;  
        if (result == null) {  
            // no result: go back  
            navigator.pop();  
        } else {  
            this.result = result;  
            // Kinds other than 0, 1 and 2 are stored but do nothing else.
            switch (result.kind()) {  
            case 0:  
                gameHandler.setNewGame(true);  
                navigator.startNewGame(result.level(), result.seed());  
                break;  
            case 1:  
                gameHandler.setDifficulty(result.seed());  
                navigator.continueGame(result.level(), result.seed());  
                break;  
            case 2:  
                navigator.openSettings(result.mode(), result.level(), result.extra(), result.seed());  
                break;  
            }  
        }  
    }  
  
    // Returns true if menu is currently locked  
    static boolean isLocked(MainMenu menu) {  
        return menu.locked;  
    }  
  
    // Locks/unlocks menu operation  
    static boolean setLocked(MainMenu menu, boolean b) {  
        // Returns the value just assigned.
        return (menu.locked = b);  
    }  
}
