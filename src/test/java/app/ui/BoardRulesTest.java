/*
 * Checks Board and NumberPad directly, without the menu. Boards are rebuilt from hand-made saved
 * states, driven by pointerPressed and enterNumber, and read back through saveState, getMoves,
 * getElapsed and pixels sampled from render. A saved state is 176 bytes: a given byte and an entry
 * byte for each of 81 cells, the selected x and y at 162 and 163, an int, then the elapsed seconds
 * as a long (162 + 2 + 4 + 8). One solution of the empty grid is computed once for the completion
 * test.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game's jobs rest on: clashes, moves, the dial's values, saving and the clock.
 */
public class BoardRulesTest {

    /**
     * The colour a clashing given is expected to show after one update following a refused entry.
     */
    private static final int FLASH = 0xFF6060;

    /**
     * Harness.solve on 176 zero bytes fills every cell by backtracking, trying 1 to 9 in order, so
     * this is the first full grid found, indexed x * 9 + y.
     */
    private static int[] solution;

    /**
     * Written by the dial's listener; move() and the touch checks read it back.
     */
    private int lastValue;

    @BeforeClass
    public static void startEmulator() {
        Harness.midlet();
        solution = Harness.solve(new byte[176]);
    }

    /** A state in the saved layout with the given cells (index x * 9 + y), no entries. */
    private static byte[] state(int[] givens, long elapsed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (int i = 0; i < 81; i++) {
            data.writeByte(givens[i]);
            data.writeByte(0);
        }
        // Selection 4,4, a zero int, then the elapsed seconds, matching the bytes after the 162
        // cell bytes.
        data.writeByte(4);
        data.writeByte(4);
        data.writeInt(0);
        data.writeLong(elapsed);
        return out.toByteArray();
    }

    private static Board board(byte[] state) {
        Board board = new Board(new BoardListener() {
            public void onCellChosen() {
            }

            public void onNumberEntered() {
            }
        });
        // 154 / 9 gives 17-pixel cells, hence the x * 17 + 8 centres and the x * 17 + 2 samples
        // below.
        board.setBoardSize(154);
        board.setTileImage(ImageLoader.getInstance().loadImage("/medium/board_tiles.png"));
        board.restoreState(state);
        return board;
    }

    private static void select(Board board, int x, int y) {
        board.pointerPressed(0, x * 17 + 8, y * 17 + 8);
    }

    private static int pixel(Board board, int x, int y) {
        // A fresh frame for each sample, read 2 pixels inside the cell's top-left corner.
        Image frame = Image.createImage(154, 154);
        board.render(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x * 17 + 2, y * 17 + 2, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void clashInColumnRowOrBoxIsRefusedAndFlashes() throws Exception {
        // each given clashes with cell 0,0 in one way only: same x, same y, same box
        int[][] clashes = { { 0, 5, 7 }, { 5, 0, 8 }, { 1, 1, 9 } };
        for (int c = 0; c < clashes.length; c++) {
            int[] givens = new int[81];
            givens[clashes[c][0] * 9 + clashes[c][1]] = clashes[c][2];
            Board board = board(state(givens, 0));
            select(board, 0, 0);
            board.enterNumber(clashes[c][2]);
            // Byte 1 is cell 0,0's entry, so 0 means the digit was refused; the refusal must not
            // count as a move either.
            assertEquals(0, board.saveState()[1]);
            assertEquals(0, board.getMoves());
            board.update();
            assertEquals(FLASH, pixel(board, clashes[c][0], clashes[c][1]));
            assertTrue(pixel(board, 0, 0) != FLASH);

            // One less than the clashing digit (for example 7 - 1 = 6) clashes with nothing, so it
            // is stored.
            board.enterNumber(clashes[c][2] - 1);
            assertEquals(clashes[c][2] - 1, board.saveState()[1]);
        }
    }

    @Test
    public void onlyRealChangesCountAsMoves() throws Exception {
        int[] givens = new int[81];
        // Cell 10 is x 1, y 1: a given 4 that later must refuse an entry.
        givens[10] = 4;
        Board board = board(state(givens, 0));
        select(board, 0, 0);
        board.enterNumber(3);
        board.enterNumber(3);
        // The second 3 changes nothing, so only one move is counted; clearing with 0 counts once
        // more, and clearing an empty cell does not count.
        assertEquals(1, board.getMoves());
        board.enterNumber(0);
        board.enterNumber(0);
        assertEquals(2, board.getMoves());
        select(board, 1, 1);
        board.enterNumber(5);
        assertEquals(2, board.getMoves());
        // Bytes 20 and 21 are cell 10's given and entry: the 5 pressed on the given cell left both
        // unchanged.
        assertEquals(4, board.saveState()[20]);
        assertEquals(0, board.saveState()[21]);
    }

    private NumberPad dial() {
        Image cells = ImageLoader.getInstance().loadImage("/medium/dial.png");
        Image c = ImageLoader.getInstance().loadImage("/medium/dial_c.png");
        // The dial is 72 wide, so its cells are 24 pixels; placing it at 0,0 makes touch
        // coordinates relative to the dial.
        NumberPad dial = new NumberPad(72, 92, cells, c, new ValueListener() {
            public void onValueSelected(int value) {
                lastValue = value;
            }
        });
        dial.setLeft(0);
        dial.setTop(0);
        return dial;
    }

    /** Presses the key (0 up, 1 down, 2 left, 3 right), then commits and returns the value. */
    private int move(NumberPad dial, int key) {
        // The second call, with key 4, commits the current value to the listener.
        dial.handleKey(0, key);
        dial.handleKey(0, 4);
        return lastValue;
    }

    @Test
    public void dialKeysWrapThroughTheCRowAndTouchesMapToValues() throws Exception {
        NumberPad dial = dial();
        assertEquals(5, move(dial, 1)); // the first key picks 5
        assertEquals(2, move(dial, 0));
        assertEquals(10, move(dial, 0)); // the C row commits 10 from any column
        assertEquals(2, move(dial, 1));
        assertEquals(1, move(dial, 2));
        assertEquals(3, move(dial, 2)); // wraps within the row
        assertEquals(1, move(dial, 3));
        assertEquals(10, move(dial, 0));
        assertEquals(7, move(dial, 0));

        lastValue = 0;
        // The point 36,60 is column 1, row 2 of the 24-pixel grid: 2 * 3 + 1 + 1 = 8.
        dial.handleTouch(2, 24 + 12, 48 + 12);
        assertEquals(8, lastValue);
        // y 80 lies below three rows of 24 pixels, in the C row, which reports 10.
        dial.handleTouch(2, 5, 80);
        assertEquals(10, lastValue);
        lastValue = 0;
        // x 100 is outside the 72-pixel width, so no value is reported and lastValue stays 0.
        dial.handleTouch(2, 100, 10);
        assertEquals(0, lastValue);

        // C clears the cell, as a value above 9
        Board board = board(state(new int[81], 0));
        select(board, 0, 0);
        board.enterNumber(6);
        board.enterNumber(10);
        assertEquals(0, board.saveState()[1]);
        // Entering 6 and then clearing with 10 are both real changes, giving two moves.
        assertEquals(2, board.getMoves());
    }

    @Test
    public void saveAndRestoreRoundTrip() throws Exception {
        int[] givens = new int[81];
        givens[3] = 9;
        Board board = board(state(givens, 42));
        select(board, 2, 7);
        board.enterNumber(1);
        byte[] saved = board.saveState();
        assertEquals(176, saved.length);

        Board copy = board(saved);
        byte[] again = copy.saveState();
        // Only the first 168 bytes are compared, because the elapsed-seconds long at the end can
        // tick between saves.
        assertArrayEquals(Arrays.copyOf(saved, 168), Arrays.copyOf(again, 168));
        assertEquals(1, copy.getMoves());
        assertTrue(copy.getElapsed() >= 42 && copy.getElapsed() <= 43);
        // The copy keeps the saved selection 2,7 rather than the 4,4 written by state().
        assertEquals(2, again[162]);
        assertEquals(7, again[163]);

        // the highlight follows the restored selection, 4,4
        assertEquals(0xCCE0FF, pixel(board, 0, 7));
        board.restoreState(state(givens, 42));
        assertEquals(0xCCE0FF, pixel(board, 3, 4));
        assertEquals(0xFFFFFF, pixel(board, 0, 7));
    }

    @Test
    public void completionStopsTheClockAndAnUnsolvedRestoreRunsItAgain() throws Exception {
        int[] allButOne = (int[]) solution.clone();
        // Cell 40 is x 4, y 4; emptying it leaves one entry to complete the grid.
        allButOne[40] = 0;
        Board solvedNow = board(state(allButOne, 90));
        select(solvedNow, 4, 4);
        solvedNow.enterNumber(solution[40]);
        assertTrue(solvedNow.isSolved());

        Board restoredSolved = board(state(solution, 70));

        Board reused = board(state(solution, 70));
        reused.restoreState(state(allButOne, 5));
        assertFalse(reused.isSolved());

        // 1.1 seconds lets a running clock gain exactly one second, while a stopped clock stays
        // where it was.
        Thread.sleep(1100);
        assertEquals(90, solvedNow.getElapsed());
        assertEquals(70, restoredSolved.getElapsed());
        // The board restored to an unsolved state restarts its clock from 5, even though its
        // previous state was solved.
        assertEquals(6, reused.getElapsed());
    }

    @Test
    public void defaultStateIsAFreshCompletablePuzzle() throws Exception {
        byte[] state = GameStateDefaults.defaultState();
        assertEquals(176, state.length);
        int[] givens = new int[81];
        int count = 0;
        for (int i = 0; i < 81; i++) {
            givens[i] = state[2 * i];
            assertEquals(0, state[2 * i + 1]);
            count += givens[i] > 0 ? 1 : 0;
        }
        // 36 givens leave 45 empty cells, the counts job 5 and job 9 expect.
        assertEquals(36, count);
        for (int i = 0; i < 81; i++) {
            assertTrue(givens[i] == 0 || Harness.fits(givens, i, givens[i]));
        }
        assertNotNull(Harness.solve(state));
        // After the cells come selection 4,4 and twelve zero bytes, so a fresh game has no moves
        // and no elapsed time.
        assertArrayEquals(new byte[] { 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                Arrays.copyOfRange(state, 162, 176));
        // A second call gives a different state, so each new game gets its own puzzle.
        assertFalse(Arrays.equals(state, GameStateDefaults.defaultState()));
    }
}
