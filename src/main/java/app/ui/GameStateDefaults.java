package app.ui;

import java.util.Random;

/**
 * The state of a fresh game, in the layout that Board.saveState writes and restoreState
 * reads.
 */
public class GameStateDefaults {

    private static final Random random = new Random();

    /**
     * Cells left empty in a new puzzle; the other 36 are givens.
     */
    private static final int EMPTY_CELLS = 45;

    private GameStateDefaults() {
    }

    /**
     * Each call gives a new puzzle: the givens of a shuffled solved grid, no entries, selection
     * 4,4, no moves and no elapsed time.
     */
    public static byte[] defaultState() {
        int[][] grid = solvedGrid();
        for (int removed = 0; removed < EMPTY_CELLS;) {
            int cell = random.nextInt(81);
            if (grid[cell / 9][cell % 9] > 0) {
                grid[cell / 9][cell % 9] = 0;
                removed++;
            }
        }
        // A board given the puzzle starts a new game (no entries, selection 4,4, no moves, the
        // clock at 0) and saves it in its own layout.
        Board board = new Board(null);
        board.loadPuzzle(grid);
        return board.saveState();
    }

    /**
     * A solved grid from the base pattern, with its digits relabelled and its rows and columns
     * shuffled within their bands and stacks, which keeps every row, column and box whole.
     */
    private static int[][] solvedGrid() {
        int[] digits = shuffled();
        int[] rows = lines();
        int[] cols = lines();
        int[][] grid = new int[9][9];
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                grid[r][c] = digits[(rows[r] * 3 + rows[r] / 3 + cols[c]) % 9];
            }
        }
        return grid;
    }

    /**
     * An order of the nine lines that shuffles the three bands and the lines inside each band.
     */
    private static int[] lines() {
        int[] bands = shuffled();
        int[] order = new int[9];
        int n = 0;
        for (int i = 0; i < 9; i++) {
            if (bands[i] <= 3) {
                int[] inner = shuffled();
                for (int j = 0; j < 9; j++) {
                    if (inner[j] <= 3) {
                        order[n++] = (bands[i] - 1) * 3 + inner[j] - 1;
                    }
                }
            }
        }
        return order;
    }

    /**
     * The digits 1 to 9 in a random order.
     */
    private static int[] shuffled() {
        int[] values = new int[9];
        for (int i = 0; i < 9; i++) {
            values[i] = i + 1;
        }
        for (int i = 8; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = values[i];
            values[i] = values[j];
            values[j] = t;
        }
        return values;
    }
}
