/*
 * Keeps a 9x9 sudoku grid as two arrays: the puzzle's given numbers and the player's entries, both
 * indexed [column][row]. Pointer and key handlers move a selected cell. enterNumber checks a value
 * against the selected cell's row, column and 3x3 box, and any clashing cell gets a flash
 * countdown that update() decrements each tick. Painting fills a TiledLayer background, which is
 * rebuilt only when layerDirty is set, and then draws the digits on top. Moves, elapsed time and
 * the grid can be packed into bytes and read back in the same order.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Board
 * 
 */
public class Board extends Widget {
    private int[][] userValues = new int[9][9];
    private int[][] puzzle = new int[9][9];
    /**
     * Each timer is set to 20 by flagConflict and drops by one per update() call until it reaches
     * 0.
     */
    private int[][] flashTimers = new int[9][9];// flash countdown for each grid
    // cell
    private TiledLayer cellLayer;
    private Image tileImage;
    /**
     * Set by anything that changes the selection or a flash phase; cleared by updateLayer so the
     * tiles are rebuilt at most once per change.
     */
    private volatile boolean layerDirty = true;
    private BoardListener listener;
    // settings
    private int cellSize;
    private int selX = 4;
    private int selY = 4;// selected
    private int moveCount = 0;
    private long startTime;
    /**
     * -1 means the clock is still running; otherwise it holds the seconds frozen when the board
     * was solved.
     */
    private long solvedSeconds = -1;

    public Board(BoardListener listener) {
        this.listener = listener;
    }

    public void setTileImage(Image image) {
        // Dropping the layer makes the next paint build a new one sized for the new image.
        this.cellLayer = null;
        this.tileImage = image;
        this.layerDirty = true;
    }

    public void setBoardSize(int size) {
        setSize(size, size);
        // Integer division, so a size of 200 gives 22-pixel cells covering 198 pixels.
        cellSize = size / 9;
    }

    /**
     * Perform updates.
     */
    public void update() {
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                if (flashTimers[x][y] > 0) {
                    boolean prev = isFlashing(x, y);
                    flashTimers[x][y]--;
                    // Marks dirty only when the on/off phase actually changes, not on every tick.
                    if (prev != isFlashing(x, y)) {
                        layerDirty = true;
                        markDirty();
                    }
                }
            }
        }
    }

    /**
     * The flash alternates on and off while its countdown runs down.
     */
    private boolean isFlashing(int x, int y) {
        // Traced from 20 down: 20 gives 80/20=4, which is even, so off; 19 to 15 give 3, so on; 14
        // to 10 give 2, off; 9 to 5 give 1, on; 4 to 1 give 0, off. That is two lit phases of five
        // updates each.
        return 4 * flashTimers[x][y] / 20 % 2 == 1;
    }

    protected void paintContent(Graphics graphics) {
        paintBackground(graphics);
        paintNumbers(graphics);
    }

    /**
     * Paint outer rectangle and grids/canvas in the inner rectangle.
     * 
     * @param graphics
     */
    private void paintBackground(Graphics graphics) {
        // background
        graphics.setColor(0);
        graphics.fillRect(left, top, width, height);
        if (tileImage == null) {
            return;
        }
        if (cellLayer == null) {
            // The image is split into five equal-width tiles, so tile indices 1 to 5 are valid
            // below.
            cellLayer = new TiledLayer(9, 9, tileImage, tileImage.getWidth() / 5, tileImage.getHeight());
            cellLayer.setPosition(left, top);
        }
        if (layerDirty) {
            updateLayer();
        }
        cellLayer.paint(graphics);
    }

    /**
     * Order matters: base tiles first, then the selection cross, then flashes last so a conflict
     * shows even over the highlight.
     */
    private void updateLayer() {
        // initialize normal color
        // initialize grids/canvas
        this.layerDirty = false;
        cellLayer.fillCells(0, 0, 9, 9, 1);
        // Tile 2 marks the four boxes at the middle of each edge, giving the checkered 3x3 box
        // pattern.
        cellLayer.fillCells(0, 3, 3, 3, 2);
        cellLayer.fillCells(3, 0, 3, 3, 2);
        cellLayer.fillCells(3, 6, 3, 3, 2);
        cellLayer.fillCells(6, 3, 3, 3, 2);
        // highlight selected column and row cells
        if (selX >= 0 && this.selY >= 0) {
            for (int i = 0; i < 9; i++) {
                if (i == selX) {
                    // do nothing
                } else {
                    // Keeps the box shading visible inside the cross: a tile-1 cell becomes 3 and
                    // a tile-2 cell becomes 4.
                    int set = cellLayer.getCell(i, this.selY) == 1 ? 3 : 4;
                    cellLayer.setCell(i, this.selY, set);
                }
            }
            for (int j = 0; j < 9; j++) {
                if (j == this.selY) {
                    // do nothing
                } else {
                    int set = cellLayer.getCell(selX, j) == 1 ? 3 : 4;
                    cellLayer.setCell(selX, j, set);
                }
            }
        }
        // flash input error too flash even if another cell is selected
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                if (flashTimers[x][y] > 0 && isFlashing(x, y)) {
                    cellLayer.setCell(x, y, 5);
                }
            }
        }
    }

    /**
     * Paint the puzzle in black and entered numbers in blue
     * 
     * @param graphics
     */
    private void paintNumbers(Graphics graphics) {
        graphics.setColor(0);
        // Anchor is the cell's horizontal centre because drawString uses HCENTER; the vertical
        // offset centres the font's height in the cell.
        final int x = left + (cellSize + 1) / 2;
        final int y = top + (cellSize + 1) / 2 - graphics.getFont().getHeight() / 2;
        for (int i = 0; i < 9; i++) {
            final int cellX = x + i * cellSize;
            for (int k = 0; k < 9; k++) {
                final int cellY = y + k * cellSize;
                int val = puzzle[i][k];
                if (val > 0) {
                    graphics.drawString(String.valueOf(val), cellX, cellY, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        // Entries are drawn after the givens; a cell with a given is never edited, so the two
        // never overlap.
        graphics.setColor(0x0000FF);
        for (int i = 0; i < 9; i++) {
            final int cellX = x + i * cellSize;
            for (int k = 0; k < 9; k++) {
                final int cellY = y + k * cellSize;
                int val = userValues[i][k];
                if (val > 0) {
                    graphics.drawString(String.valueOf(val), cellX, cellY, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Select the cell under the pointer; event type 2 on a cell that is not
     * part of the puzzle notifies the listener.
     */
    public void pointerPressed(int type, int x, int y) {
        if (isVisible() && contains(x, y)) {
            if (cellSize > 0) {
                // Clamping covers the leftover pixels when the size is not a multiple of 9: with
                // cellSize 11, a tap at offset 99 gives 9, which is clamped to column 8.
                selectCell(Math.min((x - left) / cellSize, 8), Math.min((y - top) / cellSize, 8));
            }
            // Uses the selection just set, so the check applies to the tapped cell.
            if (type == 2 && puzzle[selX][selY] <= 0) {
                listener.onCellChosen();
            }
        }
    }

    private void selectCell(int x, int y) {
        this.selX = x;
        this.selY = y;
        // return old tiles to normal
        layerDirty = true;
        markDirty();
    }

    /**
     * Move the selection with keys 0-3; key 4 notifies the listener. State 2
     * is ignored.
     */
    public void handleKey(int state, int key) {
        if (state == 2) {
            return;
        }
        switch (key) {
        case 0:
            // Adding 9 keeps the operand non-negative, since Java's % keeps the dividend's sign.
            // Moving up from 0 wraps to 8.
            selectCell(selX, ((this.selY - 1) + 9) % 9);
            break;
        case 1:
            // Moving down from row 8 gives (8+1+9)%9 = 0, wrapping to the top.
            selectCell(selX, ((this.selY + 1) + 9) % 9);
            break;
        case 2:
            selectCell(((selX - 1) + 9) % 9, this.selY);
            break;
        case 3:
            selectCell(((selX + 1) + 9) % 9, this.selY);
            break;
        case 4:
            // Only state 0 triggers the listener; other non-2 states still move the selection for
            // keys 0 to 3.
            if (state == 0 && puzzle[selX][selY] <= 0) {
                // FIRE on an empty cell
                listener.onCellChosen();
            }
            break;
        }
    }

    /**
     * 
     * @param val
     */
    public void enterNumber(int val) {
        if (isValidSelection()) {
            if (puzzle[selX][selY] < 1) {
                int newVal = val;
                // Any value outside 1-9 is stored as 0, which clears the cell; the row, column and
                // box checks still run on the original val.
                if (val > 9 || val < 1) {
                    newVal = 0;
                }
                // A move is counted only when the stored value changes, so re-entering the same
                // digit is not a move.
                if (isValidValue(val) && (userValues[selX][selY] != newVal)) {
                    userValues[selX][selY] = newVal;
                    this.moveCount++;
                    // store elapsed time on solved
                    if (isSolved()) {
                        // Freezes the clock at the moment of solving so later getElapsed calls
                        // return this value.
                        solvedSeconds = getElapsed();
                    }
                    markDirty();
                }
            }
        }
        // Called even when nothing was stored, for example on a given cell or a rejected value.
        listener.onNumberEntered();
    }

    private boolean isValidSelection() {
        return selX >= 0 && selX < 9 && selY >= 0 && selX < 9;
    }

    private int valueAt(int x, int y) {
        // if puzzle values return them, else return filled values
        return (puzzle[x][y] > 0 ? puzzle[x][y] : userValues[x][y]);
    }

    /**
     * Zero clears the cell and is always allowed. The non-short-circuit & runs all three checks,
     * so a clash in the row, column and box each flashes.
     */
    private boolean isValidValue(int n) {
        if (n == 0) {
            return true;
        }
        // check unique values in row, then column, then box
        return checkRow(n) & checkColumn(n) & checkBox(n);
    }

    private boolean checkRow(int n) {
        // foreach column
        for (int i = 0; i < 9; i++) {
            // The selected cell itself is skipped, so its current entry never clashes with the new
            // value.
            if (valueAt(i, selY) == n && i != selX) {
                flagConflict(i, selY);
                return false;
            }
        }
        return true;
    }

    private boolean checkColumn(int n) {
        // foreach row
        for (int j = 0; j < 9; j++) {
            if (valueAt(selX, j) == n && j != selY) {
                flagConflict(selX, j);
                return false;
            }
        }
        return true;
    }

    private boolean checkBox(int n) {
        // foreach inner box
        final int boxX = (selX / 3) * 3;
        final int boxY = (selY / 3) * 3;
        for (int i = 0; i < 3; i++) {
            final int x = boxX + i;
            for (int j = 0; j < 3; j++) {
                final int y = boxY + j;
                if (valueAt(x, y) == n && (x != selX || y != selY)) {
                    flagConflict(x, y);
                    return false;
                }
            }
        }
        return true;
    }

    private void flagConflict(int x, int y) {
        // set flash counter and mark dirty
        flashTimers[x][y] = 20;
        this.layerDirty = true;
        markDirty();
    }

    /**
     * Tests only that no cell is empty; rows, columns and boxes are not checked again here.
     */
    public boolean isSolved() {
        for (int i = 0; i < 9; i++) {
            for (int k = 0; k < 9; k++) {
                if (valueAt(i, k) <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void restart() {
        // The givens in puzzle are kept; only entries, moves and time reset.
        this.userValues = new int[9][9];
        this.moveCount = 0;
        this.startTime = System.currentTimeMillis();
        solvedSeconds = -1;
        selectCell(4, 4);
    }

    public void loadPuzzle(int[][] numbers) {
        // The caller's array is kept, not copied, so restoreState later writes into that same
        // array.
        puzzle = numbers;
        restart();
    }

    public int getMoves() {
        return moveCount;
    }

    public int getEmptyCount() {
        int count = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (valueAt(i, j) <= 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public long getElapsed() {
        if (solvedSeconds > -1) {
            return solvedSeconds;
        }
        // Whole seconds since startTime, truncated by integer division.
        return (System.currentTimeMillis() - startTime) / 1000;
    }

    private void setElapsed(long secsElapsed) {
        // A restored board that is not solved runs its clock again.
        this.solvedSeconds = isSolved() ? secsElapsed : -1;
        // Back-dates startTime so getElapsed continues from the saved seconds.
        this.startTime = System.currentTimeMillis() - (secsElapsed * 1000);
    }

    public byte[] saveState() {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Layout is 81 pairs of given and entry bytes with the column outer, then selX, selY,
            // an int move count and a long seconds value: 176 bytes in total.
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    dos.writeByte(puzzle[x][y]);
                    dos.writeByte(userValues[x][y]);
                }
            }
            dos.writeByte(selX);
            dos.writeByte(selY);
            dos.writeInt(moveCount);
            dos.writeLong(getElapsed());
            return baos.toByteArray();
        } catch (IOException e) {
            // A failed write yields an empty array rather than a partial one.
            return new byte[0];
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public void restoreState(byte[] state) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(state));
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    // Values 0 to 9 fit a signed byte, so readByte returns them unchanged.
                    puzzle[x][y] = dis.readByte();
                    userValues[x][y] = dis.readByte();
                }
            }
            selX = dis.readByte();
            selY = dis.readByte();
            // Redraws the highlight at the restored selection.
            selectCell(selX, selY);
            // Read after the selection to match the order saveState wrote.
            moveCount = dis.readInt();
            setElapsed(dis.readLong());
        } catch (IOException e) {
        }
    }
}
