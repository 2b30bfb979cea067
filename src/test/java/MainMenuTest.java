/*
 * Drives MainMenu through TestContext, which answers every query the menu makes from plain fields
 * and appends each call it receives to a log. Each test sets fields, acts through keys, taps or
 * direct calls, then compares taken() with the expected call string. Rendering checks copy the
 * frame from render() and sample single pixels, or count dark pixels in the band where labelTop
 * places an item's label. The emulator is started once for the class before any test. @Before
 * builds a fresh context, so field changes in one test never reach the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.Harness;

/**
 * Jobs 13-17: MainMenu with a small context of the test's own.
 */
public class MainMenuTest {

    /** The game's part: answers from fields and logs what it is asked. */
    static class TestContext extends AppContext implements Storage, GameSession, GameHandler {
        /**
         * Read by hasSavedGame; the tests expect item 0 to be drawn and reachable only once this
         * is true.
         */
        boolean savedGame;
        boolean active;
        /**
         * True by default, so a locked menu shows the hourglass unless a test turns the setting
         * off.
         */
        boolean hourglass = true;
        /**
         * Limits and progress: with 50 moves allowed and 12 made, and 300 seconds allowed with 12
         * gone, the expected status is 38 moves and 288 seconds, shown as 4:48.
         */
        int maxMoves = 50;
        int movesMade = 12;
        int maxSeconds = 300;
        int elapsed = 12;
        /**
         * Each handler appends its name and arguments followed by ";", so a sequence of calls
         * reads as one string.
         */
        StringBuffer log = new StringBuffer();

        /**
         * The context serves as its own storage, session and handler, so every lookup the menu
         * makes lands on this object.
         */
        public Storage storage() { return this; }
        public GameSession gameSession() { return this; }
        public GameHandler gameHandler() { return this; }
        public boolean hasSavedGame() { return savedGame; }
        public boolean showHourglass() { return hourglass; }
        public boolean isActive() { return active; }
        public int maxMoves() { return maxMoves; }
        public int movesMade() { return movesMade; }
        public int maxSeconds() { return maxSeconds; }
        public int elapsedSeconds() { return elapsed; }
        public void setNewGame(boolean newGame) { log.append("setNewGame " + newGame + ";"); }
        public void setDifficulty(int difficulty) { log.append("setDifficulty " + difficulty + ";"); }
        public void pop() { log.append("pop;"); }
        public void startNewGame(int level, int seed) { log.append("startNewGame " + level + " " + seed + ";"); }
        public void continueGame(int level, int seed) { log.append("continueGame " + level + " " + seed + ";"); }
        /**
         * The four arguments are logged in parameter order; job 16 shows which MenuResult values
         * arrive where.
         */
        public void openSettings(int mode, int level, int extra, int seed) {
            log.append("openSettings " + mode + " " + level + " " + extra + " " + seed + ";");
        }
        public void resumeGame(MainMenu menu) { log.append("resume;"); }
        public void showHelp() { log.append("help;"); }
        public void showAbout() { log.append("about;"); }

        /** What was asked since the last call. */
        String taken() {
            // Returning and then clearing the log means each assertion sees only the calls made
            // since the previous one; an empty string means nothing was asked.
            String s = log.toString();
            log.setLength(0);
            return s;
        }
    }

    private TestContext context;

    @BeforeClass
    public static void startEmulator() {
        // Harness.midlet starts the emulator host, or restarts it if an earlier test ended the
        // MIDlet, so lcdui images and canvases can be created.
        Harness.midlet();
    }

    @Before
    public void newContext() {
        context = new TestContext();
    }

    private MainMenu menu() {
        MainMenu menu = new MainMenu("Sudoku", context);
        // Once shown, the menu picks up later changes to the context's fields on its next render,
        // as job 13 relies on.
        context.show(menu);
        return menu;
    }

    private void key(int action) {
        // Turns a game action into the context's key code, so the press goes through the same path
        // as a device key.
        context.keyPressed(context.getKeyCode(action));
    }

    /** Taps the middle of item i where the layout puts it. */
    private void tapItem(int i) {
        // Taps 5 pixels in from the right edge and 2 pixels below the label's top; job 17 repeats
        // this on a 240-pixel screen.
        context.pointerReleased(AppContext.screenWidth - 5, labelTop(i) + 2);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte, so comparisons use the RGB value only.
        return rgb[0] & 0xFFFFFF;
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    private static Image copy(Image image) {
        // Draws the frame into a new image, so the captured pixels stay fixed whatever later
        // renders do to the image they return.
        Image copy = Image.createImage(image.getWidth(), image.getHeight());
        copy.getGraphics().drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        return copy;
    }

    /** Dark pixels in the band of item i, that is its label. */
    private static int labelPixels(Image image, int i) {
        Layout layout = new Layout(AppContext.screenWidth, AppContext.screenHeight);
        int top = labelTop(i);
        int count = 0;
        // The band runs from the label's top for one row spacing less the gap, so the dark pixels
        // counted belong to item i alone.
        for (int y = top; y < top + layout.rowSpacing() - layout.gap(); y++) {
            for (int x = 0; x < AppContext.screenWidth; x++) {
                // Compares the packed RGB value as one number, so the red byte mostly decides
                // whether a pixel counts as dark.
                count += pixel(image, x, y) < 0x808080 ? 1 : 0;
            }
        }
        return count;
    }

    private static boolean near(int rgb, int expected) {
        // Each of the three colour bytes must be within 24 of the expected one; this allows for
        // blending in the banner image.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void job13ItemsHeaderStatusHourglassAndLogo() {
        MainMenu menu = menu();
        Image idle = copy(menu.render());
        // With no saved game, item 0's band holds no dark pixels, meaning its label is not drawn.
        assertEquals(0, labelPixels(idle, 0));
        assertTrue(labelPixels(idle, 2) > 0);
        assertEquals(0x7E9BAE, pixel(idle, 10, labelTop(1) + 1)); // selected item 1
        assertTrue(near(pixel(idle, 20, 24), 0x305070)); // banner in a 48 pixel header
        assertEquals(0x7E9BAE, pixel(idle, 170, 40));
        // 220 - 4 - 8 = 208 is the row sampled for the footer logo on a 176x220 screen.
        assertEquals(0x707070, pixel(idle, 88, 220 - 4 - 8)); // footer logo

        context.savedGame = true;
        // Setting savedGame makes item 0's label appear on the next render of the same menu
        // object.
        assertTrue(labelPixels(menu.render(), 0) > 0);

        // status: the wrapped idle message, or what is left while a session with limits is active
        String[] lines = new Layout(176, 220).wrapText(context.strings().idleMessage(), Fonts.titleFont, 176);
        // The idle message must wrap at 176 pixels, so the multi-line layout of the status is
        // actually tested.
        assertTrue(lines.length > 1);
        Image drawn = withStatus(menu, lines);
        context.active = false;
        // Building the expected image from a statusless render with the lines drawn in, and then
        // comparing it pixel for pixel with the inactive menu, shows that the idle message sits in
        // the status position.
        assertArrayEquals(pixels(drawn), pixels(menu.render()));

        // From the context defaults: 50 - 12 = 38 moves and 300 - 12 = 288 seconds = 4:48; a zero
        // limit drops that half of the status.
        String[] expected = { "38 moves / 4:48 left", "38 moves", "4:48 left" };
        int[][] limits = { { 50, 300 }, { 50, 0 }, { 0, 300 } };
        for (int i = 0; i < expected.length; i++) {
            // withStatus sets both limits to 0, so the expected image is built first and the
            // case's limits are set only afterwards.
            drawn = withStatus(menu, new String[] { expected[i] });
            context.maxMoves = limits[i][0];
            context.maxSeconds = limits[i][1];
            assertArrayEquals(expected[i], pixels(drawn), pixels(menu.render()));
        }

        // the hourglass while locked
        assertTrue(pixel(menu.render(), 88, 110) != 0xE08020);
        // Locking the menu puts the hourglass colour at the screen centre, which the unlocked
        // render did not show.
        MainMenu.setLocked(menu, true);
        assertEquals(0xE08020, pixel(menu.render(), 88, 110));
        context.hourglass = false; // locked with the setting off: no hourglass
        // A new menu is built after the setting is turned off, then locked, to show that the
        // hourglass depends on the setting.
        menu = menu();
        MainMenu.setLocked(menu, true);
        assertTrue(pixel(menu.render(), 88, 110) != 0xE08020);
    }

    /** The menu with an active session and no limits, so no status, and the lines drawn there. */
    private Image withStatus(MainMenu menu, String[] lines) {
        context.active = true;
        context.maxMoves = 0;
        context.maxSeconds = 0;
        Image image = copy(menu.render());
        Graphics g = image.getGraphics();
        g.setFont(Fonts.titleFont);
        g.setColor(0x191919);
        Layout layout = new Layout(176, 220);
        for (int i = 0; i < lines.length; i++) {
            // Line i is centred at x 88 and starts at headerHeight + margin, moved down by i times
            // (lineGap + font height).
            g.drawString(lines[i], 88, layout.headerHeight() + layout.margin() + i * (layout.lineGap() + Fonts.titleFont.getHeight()),
                    Graphics.TOP | Graphics.HCENTER);
        }
        return image;
    }

    private static int labelTop(int i) {
        Layout layout = new Layout(AppContext.screenWidth, AppContext.screenHeight);
        // Skips the header and a third of the remaining height, then one rowSpacing per item; on
        // 176x220 with a 48-pixel header, item 0 starts at 48 + 172 / 3 = 105.
        return layout.headerHeight() + (AppContext.screenHeight - layout.headerHeight()) / 3 + i * layout.rowSpacing();
    }

    @Test
    public void headerAndLogoFollowTheScreenSize() {
        MainMenu menu = menu();
        // At 120x160 the header is plain colour: the header colour at y 10, and a different colour
        // one pixel below headerHeight.
        context.sizeChanged(120, 160); // no banner: the default header
        Image small = menu.render();
        assertEquals(120, small.getWidth());
        assertEquals(0x7E9BAE, pixel(small, 20, 10));
        assertTrue(pixel(small, 20, new Layout(120, 160).headerHeight() + 1) != 0x7E9BAE);

        // At 360x640 the banner is centred in a 72-pixel header (y 36), and the footer logo sits
        // at 640 - 12 = 628.
        context.sizeChanged(360, 640); // a banner in a 72 pixel header
        Image large = menu.render();
        assertTrue(near(pixel(large, 20, 36), 0x305070));
        assertEquals(0x7E9BAE, pixel(large, 350, 70));
        assertEquals(0x707070, pixel(large, 180, 640 - 4 - 8));

        // A height of 190 leaves too little room beside the 48-pixel header, so no logo colour
        // appears at 178.
        context.sizeChanged(176, 190); // compact beside a 48 pixel header: no footer logo
        assertTrue(pixel(menu.render(), 88, 190 - 4 - 8) != 0x707070);
    }

    @Test
    public void layoutFormatsTimeAndWrapsText() {
        Layout layout = new Layout(176, 220);
        // 288 / 60 = 4 and 288 % 60 = 48; the 1:05 case shows that seconds are padded to two
        // digits.
        assertEquals("4:48", layout.formatTime(288, 60));
        assertEquals("1:05", layout.formatTime(65, 60));
        assertEquals("0:00", layout.formatTime(0, 60));
        Font font = Fonts.plainFont;
        assertArrayEquals(new String[] { "one two three" }, layout.wrapText("one two three", font, 500));
        // A width of 1 puts each word on its own line; a word wider than the limit stays whole.
        assertArrayEquals(new String[] { "one", "two", "three" }, layout.wrapText("one two three", font, 1));
        int width = font.stringWidth("one two");
        // A width exactly equal to "one two" fits both words on one line, so the limit is
        // inclusive.
        assertArrayEquals(new String[] { "one two", "three" }, layout.wrapText("one two three", font, width));
    }

    @Test
    public void job14SelectionWrapsOverTheReachableItems() {
        // With no saved game, UP from the starting item wraps to About, and moveSelection(false)
        // steps back to Help.
        MainMenu menu = menu(); // no saved game: items 1 and 2
        key(Canvas.UP);
        key(Canvas.FIRE);
        assertEquals("about;", context.taken());
        menu.moveSelection(false);
        menu.activateSelected();
        assertEquals("help;", context.taken());

        context.savedGame = true;
        menu = menu(); // with a saved game: items 0 to 2, starting at 0
        menu.activateSelected();
        assertEquals("resume;", context.taken());
        // Running Resume locks the menu, so the test unlocks it before the next action.
        MainMenu.setLocked(menu, false);
        // moveSelection(true) from item 0 wraps to About; DOWN from About then wraps to Resume.
        menu.moveSelection(true);
        menu.activateSelected();
        assertEquals("about;", context.taken());
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals("resume;", context.taken());
        MainMenu.setLocked(menu, false);

        menu.setSelected(2);
        menu.ensureSelectable();
        menu.activateSelected();
        assertEquals("about;", context.taken());
        menu.setSelected(0);
        // With no active session, ensureSelectable moves a selection of 0 on to item 1, as the
        // help call shows, while it leaves item 2 unchanged.
        menu.ensureSelectable();
        menu.activateSelected();
        assertEquals("help;", context.taken());
    }

    @Test
    public void job15FireAndTapsRunItemsUnlessLocked() {
        context.savedGame = true;
        MainMenu menu = menu();
        tapItem(2);
        assertEquals("about;", context.taken());
        tapItem(0);
        // A tap on item 0 does nothing while no session is active, even though a saved game
        // exists.
        assertEquals("", context.taken()); // item 0 needs an active session
        context.active = true;
        tapItem(0);
        assertEquals("resume;", context.taken());
        assertTrue(MainMenu.isLocked(menu));

        // While the menu is locked, a tap, FIRE, a selection move and activateSelected must all
        // leave the log empty.
        tapItem(1);
        key(Canvas.FIRE);
        menu.moveSelection(false);
        menu.activateSelected();
        assertEquals("", context.taken());

        MainMenu.setLocked(menu, false);
        // FIRE after unlocking runs Resume, so the selection is on item 0 after the locked inputs.
        key(Canvas.FIRE);
        assertEquals("resume;", context.taken());
    }

    @Test
    public void job16ResultsUnlockAndNavigate() {
        MainMenu menu = menu();
        // The array is Object[] so that a null sits beside real results; null must pop, kind 7
        // must do nothing, and every result must unlock the menu.
        Object[] results = { null, new MenuResult(0, 3, 11, 4, 5), new MenuResult(1, 3, 11, 4, 5),
                new MenuResult(2, 3, 11, 4, 5), new MenuResult(7, 3, 11, 4, 5) };
        String[] expected = { "pop;", "setNewGame true;startNewGame 3 11;", "setDifficulty 11;continueGame 3 11;",
                "openSettings 4 3 5 11;", "" };
        for (int i = 0; i < results.length; i++) {
            MainMenu.setLocked(menu, true);
            menu.handleResult((MenuResult) results[i]);
            assertEquals(expected[i], context.taken());
            assertTrue(!MainMenu.isLocked(menu));
        }
    }

    @Test
    public void job17LayoutItemsFollowsTheScreen() {
        MainMenu menu = menu();
        // After the resize, labelTop reads the new screen size, so taps placed by it must still
        // hit Help and About.
        context.sizeChanged(240, 320);
        assertEquals(240, menu.render().getWidth());
        tapItem(1);
        assertEquals("help;", context.taken());
        context.pointerReleased(230, labelTop(2) + 2);
        assertEquals("about;", context.taken());
    }
}
