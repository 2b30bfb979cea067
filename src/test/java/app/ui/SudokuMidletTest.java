/*
 * Runs jobs 1 to 12 against the real SudokuMidlet in the headless emulator. Each test starts with
 * the menu shown, acts by calling key and pointer handlers on the live canvases, and waits with
 * waitShown or waitFor for screens and for work that runs later, such as the clock. Results are
 * read from saved states, label texts and widget bounds. Cells are addressed as x * 9 + y
 * throughout, matching the saved layout, and digits to enter come from Harness.solve so the board
 * stays completable. All tests share one MIDlet and its record store: playNew deletes the saved
 * game first, play resumes whatever is stored, and jobs 4 and 11 end the MIDlet, which
 * Harness.midlet restarts for the next test.
 */
package app.ui;

import static app.ui.Harness.text;
import static app.ui.Harness.value;
import static app.ui.Harness.waitFor;
import static app.ui.Harness.waitShown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.ExtendedRecordListener;

/**
 * Jobs 1-12, through the real MIDlet in the headless emulator.
 */
public class SudokuMidletTest {

    private SudokuMidlet midlet;
    private MainMenuCanvas menu;

    @Before
    public void showMenu() {
        // Harness.midlet restarts the MIDlet if an earlier test ended it, so menuScreen is read
        // again for each test.
        midlet = Harness.midlet();
        menu = midlet.menuScreen;
        menu.show();
        // Waits for queued events as well as for the screen, so the test starts with no input
        // still pending.
        waitShown(menu);
    }

    private void menuKey(int action) {
        menu.keyPressed(menu.getKeyCode(action));
    }

    /** Deletes the saved game, then runs Play from the menu. */
    private BoardCanvas playNew() throws Exception {
        // the game closes the store after each save and load, so it can be deleted
        RecordStore.openRecordStore("GameState", true).closeRecordStore();
        // deleteRecordStore throws if the store does not exist, so the store is opened with create
        // set to true first.
        RecordStore.deleteRecordStore("GameState");
        return play();
    }

    private BoardCanvas play() {
        // Index 0 is Play; setting the field directly skips navigating to it by key.
        menu.selectedIndex = 0;
        menuKey(Canvas.FIRE);
        final BoardCanvas canvas = midlet.boardScreen;
        waitShown(canvas);
        // A board width above 0 means the canvas is laid out; tapCell derives the cell size from
        // it.
        waitFor(new Harness.Condition() {
            public boolean holds() {
                return canvas.board != null && canvas.board.width > 0;
            }
        });
        return canvas;
    }

    private static void key(BoardCanvas canvas, int keyCode) {
        // Sends both halves of a key press, so handlers that act on either one run.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    private static void action(BoardCanvas canvas, int action) {
        key(canvas, canvas.getKeyCode(action));
    }

    private static void tap(BoardCanvas canvas, int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    private static void tapCell(BoardCanvas canvas, int x, int y) {
        // One ninth of the board width per cell; the tap lands in the cell's centre.
        int size = canvas.board.width / 9;
        tap(canvas, canvas.board.left + x * size + size / 2, canvas.board.top + y * size + size / 2);
    }

    /** Taps a cell and closes the dial that a tap on an empty cell opens. */
    private static void select(BoardCanvas canvas, int x, int y) {
        tapCell(canvas, x, y);
        if (canvas.dial.isVisible()) {
            // Key code -7 closes the dial, as job 8 checks.
            key(canvas, -7);
        }
    }

    private static void tapCentre(BoardCanvas canvas, Widget widget) {
        tap(canvas, widget.left + widget.width / 2, widget.top + widget.height / 2);
    }

    /** The first empty cell, as x * 9 + y. */
    private static int emptyCell(byte[] state) {
        int i = 0;
        // The state needs at least one empty cell; otherwise i passes 80 and the array index
        // fails.
        while (value(state, i / 9, i % 9) != 0) {
            i++;
        }
        return i;
    }

    /** A digit that fits cell i, from the solution, so the board stays completable. */
    private static int fitting(byte[] state, int i) {
        // Solves the whole board on each call, taking the digit the solution puts at cell i.
        return Harness.solve(state)[i];
    }

    private static int digitKey(int digit) {
        // KEY_NUM0 to KEY_NUM9 are consecutive codes, so adding the digit gives that digit's key.
        return Canvas.KEY_NUM0 + digit;
    }

    @Test
    public void job1StartShowsSplashForThreeSecondsThenMenu() throws Exception {
        // startApp as at the first start returns at once, and the splash is shown
        midlet.display = null;
        long start = System.currentTimeMillis();
        midlet.startApp();
        assertTrue(System.currentTimeMillis() - start < 1000);
        waitShown(midlet.splashScreen);
        Image frame = Image.createImage(176, 220);
        midlet.splashScreen.paint(frame.getGraphics());
        int[] centre = new int[1];
        frame.getRGB(centre, 0, 1, 88, 110, 1, 1);
        assertNotEquals(0, centre[0] & 0xFFFFFF);
        waitShown(midlet.menuScreen);
        // Checking for at least 2500 ms against a three-second splash leaves slack for timing.
        assertTrue(System.currentTimeMillis() - start >= 2500);

        // a resume after a pause keeps the screens and the one shown
        menu = midlet.menuScreen;
        BoardCanvas canvas = play();
        // The pause and resume must keep the same menu object and leave the board shown.
        midlet.pauseApp();
        midlet.startApp();
        assertSame(menu, midlet.menuScreen);
        assertSame(canvas, Harness.current(midlet));
    }

    @Test
    public void job2MenuKeysAndTaps() {
        for (int i = 0; i < 5; i++) {
            menuKey(Canvas.DOWN);
        }
        // DOWN stops at the last item, 3, rather than wrapping; RIGHT then jumps from 2 to 0, and
        // UP at 0 stays at 0.
        assertEquals(3, menu.selectedIndex);
        menuKey(Canvas.UP);
        assertEquals(2, menu.selectedIndex);
        menuKey(Canvas.RIGHT);
        assertEquals(0, menu.selectedIndex);
        menuKey(Canvas.UP);
        assertEquals(0, menu.selectedIndex);

        // A press at y 100 selects item 1 and a drag to 130 selects 2, but a drag back up to 90
        // keeps 2.
        menu.pointerPressed(50, 100);
        assertEquals(1, menu.selectedIndex);
        menu.pointerDragged(50, 130);
        assertEquals(2, menu.selectedIndex);
        menu.pointerDragged(50, 90);
        assertEquals(2, menu.selectedIndex);
        menu.pointerReleased(88, menu.getHeight() - 20);
        waitShown(midlet.helpScreen);

        menu.show();
        waitShown(menu);
        menu.pointerReleased(50, 100);
        waitShown(midlet.aboutScreen);

        menu.show();
        waitShown(menu);
        menu.selectedIndex = 2;
        // LEFT with item 2 selected opens Help.
        menuKey(Canvas.LEFT);
        waitShown(midlet.helpScreen);
    }

    @Test
    public void job3HelpAndAboutReturnToMenu() {
        menu.selectedIndex = 2;
        menuKey(Canvas.FIRE);
        waitShown(midlet.helpScreen);
        // DOWN keeps Help on screen, and FIRE returns to the menu.
        midlet.helpScreen.keyPressed(midlet.helpScreen.getKeyCode(Canvas.DOWN));
        assertSame(midlet.helpScreen, Harness.current(midlet));
        midlet.helpScreen.keyPressed(midlet.helpScreen.getKeyCode(Canvas.FIRE));
        waitShown(menu);

        menu.selectedIndex = 1;
        menuKey(Canvas.FIRE);
        AboutScreen about = midlet.aboutScreen;
        waitShown(about);
        // A release near the bottom left corner does nothing, while one at the bottom centre
        // returns to the menu.
        about.pointerReleased(10, about.getHeight() - 10);
        assertSame(about, Harness.current(midlet));
        about.pointerReleased(about.getWidth() / 2, about.getHeight() - 10);
        waitShown(menu);
    }

    @Test
    public void job4ExitEndsTheMidlet() {
        // Item 3 ends the MIDlet; the test passes once the emulator's current MIDlet is a
        // different one.
        menu.selectedIndex = 3;
        menuKey(Canvas.FIRE);
        waitFor(new Harness.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }

    @Test
    public void job5PlayWithoutSaveStartsNewPuzzleAndClockTicks() throws Exception {
        final BoardCanvas canvas = playNew();
        byte[] state = canvas.board.saveState();
        int givens = 0;
        for (int i = 0; i < 81; i++) {
            givens += state[2 * i] > 0 ? 1 : 0;
            assertEquals(0, state[2 * i + 1]);
        }
        // 36 givens and no entries give the 45 empty cells shown by the label.
        assertEquals(36, givens);
        assertNotNull(Harness.solve(state));
        assertEquals("45", text(canvas.emptyLabel));
        assertEquals("0", text(canvas.movesLabel));
        // The clock must reach 00:02 within waitFor's ten seconds.
        waitFor(new Harness.Condition() {
            public boolean holds() {
                try {
                    return text(canvas.timeLabel).equals("00:02");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void job6ArrowsWrapAndTapSelects() throws Exception {
        BoardCanvas canvas = play();
        select(canvas, 0, 0);
        // From 0,0, LEFT and UP wrap to 8,8; bytes 162 and 163 hold the selected x and y.
        action(canvas, Canvas.LEFT);
        action(canvas, Canvas.UP);
        byte[] state = canvas.board.saveState();
        assertEquals(8, state[162]);
        assertEquals(8, state[163]);
        // RIGHT wraps x from 8 to 0, DOWN wraps y from 8 to 0, and a second DOWN gives 0,1.
        action(canvas, Canvas.RIGHT);
        action(canvas, Canvas.DOWN);
        action(canvas, Canvas.DOWN);
        state = canvas.board.saveState();
        assertEquals(0, state[162]);
        assertEquals(1, state[163]);
        select(canvas, 6, 3);
        state = canvas.board.saveState();
        assertEquals(6, state[162]);
        assertEquals(3, state[163]);
    }

    @Test
    public void job7DigitsEnterClearAndClash() throws Exception {
        BoardCanvas canvas = playNew();
        byte[] state = canvas.board.saveState();
        // an empty cell with a given in its column
        int cell = -1;
        int given = 0;
        while (given == 0) {
            cell++;
            // Filled cells fail the inner test at once, so the scan stops at the first empty cell
            // whose column x holds a given, keeping the largest such given.
            for (int y = 0; y < 9 && value(state, cell / 9, cell % 9) == 0; y++) {
                given = Math.max(given, state[(cell / 9 * 9 + y) * 2]);
            }
        }
        int digit = fitting(state, cell);
        tapCell(canvas, cell / 9, cell % 9);
        key(canvas, digitKey(digit));
        assertEquals(digit, value(canvas.board.saveState(), cell / 9, cell % 9));
        assertEquals(1, canvas.board.getMoves());
        // The same digit again changes nothing, so the move count stays at 1.
        key(canvas, digitKey(digit));
        assertEquals(1, canvas.board.getMoves());

        // a digit given in the same column is refused
        key(canvas, digitKey(given));
        assertEquals(digit, value(canvas.board.saveState(), cell / 9, cell % 9));
        assertEquals(1, canvas.board.getMoves());

        key(canvas, Canvas.KEY_NUM0);
        assertEquals(0, value(canvas.board.saveState(), cell / 9, cell % 9));
        // Clearing counts as a second move and brings the empty count back to 45.
        assertEquals(2, canvas.board.getMoves());
        assertEquals("45", text(canvas.emptyLabel));
        assertEquals("2", text(canvas.movesLabel));

        // a given cell takes no digit
        int givenCell = 0;
        while (state[givenCell * 2] == 0) {
            givenCell++;
        }
        // The first given cell: 0 on it must leave its value and the move count unchanged.
        tapCell(canvas, givenCell / 9, givenCell % 9);
        key(canvas, Canvas.KEY_NUM0);
        assertEquals(state[givenCell * 2], value(canvas.board.saveState(), givenCell / 9, givenCell % 9));
        assertEquals(2, canvas.board.getMoves());
    }

    @Test
    public void job8NumberDial() throws Exception {
        BoardCanvas canvas = playNew();
        byte[] state = canvas.board.saveState();
        int cell = emptyCell(state);
        int digit = fitting(state, cell);

        tapCell(canvas, cell / 9, cell % 9);
        assertTrue(canvas.dial.isVisible());
        key(canvas, -7);
        assertFalse(canvas.dial.isVisible());

        action(canvas, Canvas.FIRE);
        assertTrue(canvas.dial.isVisible());
        // The first arrow picks 5, UP moves to 2, and a further UP wraps to the C row; committing
        // C on an empty cell changes nothing, so no move is counted.
        action(canvas, Canvas.DOWN); // picks 5
        action(canvas, Canvas.UP); // 2
        action(canvas, Canvas.UP); // wraps to the C row
        action(canvas, Canvas.FIRE);
        assertFalse(canvas.dial.isVisible());
        assertEquals(0, canvas.board.getMoves());

        tapCell(canvas, cell / 9, cell % 9);
        NumberPad dial = canvas.dial;
        int third = (dial.width / 3);
        // Digit d is at column (d - 1) % 3 and row (d - 1) / 3 of thirds of the dial width; for
        // example 8 is column 1, row 2.
        tap(canvas, dial.left + (digit - 1) % 3 * third + third / 2, dial.top + (digit - 1) / 3 * third + third / 2);
        assertFalse(dial.isVisible());
        assertEquals(digit, value(canvas.board.saveState(), cell / 9, cell % 9));

        tapCell(canvas, cell / 9, cell % 9);
        // Two pixels above the dial's bottom is the C row, which clears the cell and counts as the
        // second move.
        tap(canvas, dial.left + dial.width / 2, dial.bottom - 2);
        assertEquals(0, value(canvas.board.saveState(), cell / 9, cell % 9));
        assertEquals(2, canvas.board.getMoves());

        tapCell(canvas, cell / 9, cell % 9);
        // The back button closes the dial and brings back the exit button.
        tapCentre(canvas, canvas.backButton);
        assertFalse(dial.isVisible());
        assertTrue(canvas.exitButton.isVisible());
    }

    /** Fills every empty cell from the solution by tap and digit key. */
    private static void solve(BoardCanvas canvas) {
        // The solution is computed once from the starting state; then each empty cell is tapped
        // and its digit keyed, in index order.
        byte[] state = canvas.board.saveState();
        int[] solution = Harness.solve(state);
        for (int i = 0; i < 81; i++) {
            if (value(state, i / 9, i % 9) == 0) {
                tapCell(canvas, i / 9, i % 9);
                key(canvas, digitKey(solution[i]));
            }
        }
    }

    @Test
    public void job9CompletionShowsBannerAndStopsInput() throws Exception {
        BoardCanvas canvas = playNew();
        solve(canvas);
        assertTrue(canvas.victory.isVisible());
        // 45 moves, one for each of the 45 empty cells; the banner's seconds equal the board's
        // elapsed time, since the clock has stopped.
        assertEquals(45, canvas.victory.moves);
        assertEquals(canvas.board.getElapsed(), canvas.victory.seconds);
        assertEquals("0", text(canvas.emptyLabel));

        byte[] solved = canvas.board.saveState();
        tapCell(canvas, 0, 0);
        // After completion, a digit and FIRE neither change the state nor open the dial.
        key(canvas, Canvas.KEY_NUM0);
        action(canvas, Canvas.FIRE);
        assertFalse(canvas.dial.isVisible());
        assertArrayEquals(solved, canvas.board.saveState());

        // Key code -6 opens the options panel and two FIREs run Restart, which hides the banner
        // and empties the 45 cells again.
        key(canvas, -6);
        action(canvas, Canvas.FIRE);
        action(canvas, Canvas.FIRE);
        assertFalse(canvas.victory.isVisible());
        assertEquals(45, canvas.board.getEmptyCount());
    }

    @Test
    public void job10OptionsPanel() throws Exception {
        BoardCanvas canvas = playNew();
        byte[] fresh = canvas.board.saveState();
        int cell = emptyCell(fresh);
        tapCell(canvas, cell / 9, cell % 9);
        key(canvas, digitKey(fitting(fresh, cell)));

        // Key code -6 opens the panel, and -7 closes it; the options and close buttons do the same
        // by touch.
        key(canvas, -6);
        assertTrue(canvas.panel.isVisible());
        assertTrue(canvas.backButton.isVisible());
        key(canvas, -7);
        assertFalse(canvas.panel.isVisible());

        tapCentre(canvas, canvas.optionsButton);
        assertTrue(canvas.panel.isVisible());
        tapCentre(canvas, canvas.closeButton);
        assertFalse(canvas.panel.isVisible());

        // Restart
        key(canvas, -6);
        // Two FIREs run Restart: the entry, the moves, the clock and the time label all return to
        // zero.
        action(canvas, Canvas.FIRE);
        action(canvas, Canvas.FIRE);
        assertFalse(canvas.panel.isVisible());
        byte[] restarted = canvas.board.saveState();
        assertEquals(0, value(restarted, cell / 9, cell % 9));
        assertEquals(0, canvas.board.getMoves());
        assertEquals(0, canvas.board.getElapsed());
        assertEquals("00:00", text(canvas.timeLabel));

        // New Game
        OptionMenu panel = canvas.panel;
        key(canvas, -6);
        // A tap at the panel's centre runs New Game; at least one given must differ from the first
        // puzzle.
        tap(canvas, panel.left + panel.width / 2, panel.top + panel.height / 2);
        byte[] next = canvas.board.saveState();
        boolean differs = false;
        for (int i = 0; i < 81; i++) {
            differs |= next[2 * i] != fresh[2 * i];
        }
        assertTrue(differs);

        // Menu
        key(canvas, -6);
        // A tap 4 pixels above the panel's bottom runs Menu.
        tap(canvas, panel.left + panel.width / 2, panel.bottom - 4);
        waitShown(menu);
    }

    @Test
    public void job11LeavingAndExitSaveAndPlayRestores() throws Exception {
        final int[] openStores = new int[1];
        MIDletBridge.getRecordStoreManager().setRecordListener(new ExtendedRecordListener() {
            public void recordStoreEvent(int type, long time, String name) {
                // Adds one for each open and subtracts one for each close, so 0 means every store
                // opened was closed again.
                openStores[0] += type == RECORDSTORE_OPEN ? 1 : type == RECORDSTORE_CLOSE ? -1 : 0;
            }
            public void recordEvent(int type, long time, RecordStore store, int id) {}
            public void recordAdded(RecordStore store, int id) {}
            public void recordChanged(RecordStore store, int id) {}
            public void recordDeleted(RecordStore store, int id) {}
        });
        BoardCanvas canvas = playNew();
        byte[] state = canvas.board.saveState();
        int[] solution = Harness.solve(state);
        int cell = emptyCell(state);
        tapCell(canvas, cell / 9, cell % 9);
        key(canvas, digitKey(solution[cell]));
        byte[] left = canvas.board.saveState();

        menu.show();
        waitShown(menu);
        assertEquals(0, openStores[0]); // the load and the save closed the store
        RecordStore store = RecordStore.openRecordStore("GameState", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(176, saved.length);
        // Only the first 168 bytes are compared, because the elapsed long at the end may tick
        // between the save and the read.
        for (int i = 0; i < 168; i++) {
            assertEquals(left[i], saved[i]);
        }

        // Play resumes the saved game instead of starting a new one.
        canvas = play();
        byte[] restored = canvas.board.saveState();
        for (int i = 0; i < 168; i++) {
            assertEquals(left[i], restored[i]);
        }

        // The search starts after the first cell, which is now filled.
        int second = cell + 1;
        while (value(restored, second / 9, second % 9) != 0) {
            second++;
        }
        tapCell(canvas, second / 9, second % 9);
        key(canvas, digitKey(solution[second]));
        byte[] exited = canvas.board.saveState();
        // Key code -7 on the board ends the MIDlet; the restarted MIDlet must restore the board as
        // it was, with its two moves.
        key(canvas, -7);
        assertTrue(midlet.isDestroyed());

        midlet = Harness.midlet();
        menu = midlet.menuScreen;
        canvas = play();
        restored = canvas.board.saveState();
        for (int i = 0; i < 168; i++) {
            assertEquals(exited[i], restored[i]);
        }
        assertEquals(2, canvas.board.getMoves());
    }

    @Test
    public void job12LayoutFollowsSizeAndSmallImagesComeFirst() throws Exception {
        BoardCanvas canvas = play();
        // /small/dial.png (test data, 30-pixel cells) wins over /medium/dial.png on 176x220
        assertEquals(90, canvas.dial.width);
        int portraitSize = canvas.board.width;
        assertEquals(canvas.board.bottom, canvas.emptyLabel.top);

        // In landscape the labels move to the right of the board with a 2-pixel gap, the board
        // grows and the exit button reaches the right edge.
        canvas.sizeChanged(480, 320);
        assertEquals(canvas.board.right + 2, canvas.emptyLabel.left);
        assertTrue(canvas.board.width > portraitSize);
        assertEquals(480, canvas.exitButton.right);

        canvas.sizeChanged(176, 220);
        // Returning to 176x220 restores the portrait board size and puts the labels under the
        // board again.
        assertEquals(portraitSize, canvas.board.width);
        assertEquals(canvas.board.bottom, canvas.emptyLabel.top);
    }
}
