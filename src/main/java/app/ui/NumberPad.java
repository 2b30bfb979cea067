package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A 3x3 digit pad (values 1 to 9) with a "C" cell below it (value 10). A value of 0 means nothing
 * is selected.
 */
public class NumberPad extends Widget {
	public NumberPad(int width, int height, Image cellImage,
			Image cursorImage, ValueListener listener) {
		super(0, 0, width, height);
		this.cellImage = cellImage;
		this.cursorImage = cursorImage;
		this.listener = listener;
		// cellImage holds two tiles side by side: tile 1 is normal and tile 2 is selected.
		// cursorImage holds two frames in the same way.
		cellWidth = cellImage.getWidth() / 2;
		cellHeight = cellImage.getHeight();
		cursorHalfWidth = cursorImage.getWidth() / 2;
		cursorHeight = cursorImage.getHeight();
	}
	public void setLeft(int left) {
		super.setLeft(left);
		layoutCells(); // set appropriate positions for child widgets
	}

	public void setRight(int right) {
		super.setRight(right);
		layoutCells(); // set appropriate positions for child widgets
	}

	public void setWidth(int width) {
		super.setWidth(width);
		layoutCells(); // set appropriate positions for child widgets
	}

	public void setTop(int top) {
		super.setTop(top);
		layoutCells();
	}

	public void setBottom(int bottom) {
		super.setBottom(bottom);
		layoutCells();
	}

	public void setHeight(int height) {
		super.setHeight(height);
		layoutCells();
	}
	/**
	 * The cursor sits directly under the three grid rows. Before the first paint the layers are
	 * null and this does nothing.
	 */
	private void layoutCells() {
		if (grid != null)
			grid.setPosition(left, top);
		if (cursor != null)
			cursor.setPosition(left, top + cellHeight * 3);
	}
	protected void paintContent(Graphics gfx) {
		if (grid == null || cursor == null) {
			// initialize the content that is put into the content area.
			grid = new TiledLayer(3, 3, cellImage, cellWidth, cellHeight);
			cursor = new Sprite(cursorImage, cursorHalfWidth, cursorHeight);
			layoutCells();
		}
		// gridDirty is set by setValue. The grid is rebuilt before painting so that the new highlight
		// shows.
		if (gridDirty)
			updateGrid(); // update content *BEFORE* painting
		// paint child components
		grid.paint(gfx);
		cursor.paint(gfx);
		drawCellLabels(gfx);
	}
	private void drawCellLabels(Graphics gfx) {
		gfx.setColor(0x00FFFFFF);
		final int centerTextX = left + cellWidth / 2;
		final int centerTextY = top + cellHeight / 2 - gfx.getFont().getHeight()
				/ 2;
		for (int row = 0; row < 3; ++row) {
			final int cellY = centerTextY + row * cellHeight;
			for (int col = 0; col < 3; ++col)
				gfx.drawString(String.valueOf(row * 3 + col + 1), centerTextX
						+ col * cellWidth, cellY, Graphics.HCENTER
						| Graphics.TOP);
		}
		gfx.drawString("C", cursor.getX() + cursor.getWidth() / 2, cursor
				.getY()
				+ cursor.getHeight() / 2 - gfx.getFont().getHeight() / 2,
				Graphics.HCENTER | Graphics.TOP);
	}
	private void updateGrid() {
		// mark as clean
		gridDirty = false;
		// update content
		grid.fillCells(0, 0, 3, 3, 1);
		cursor.setFrame(0);
		// Any value above 9 lights the C cell. Values 1 to 9 map to col = (v-1)%3 and row =
		// (v-1)/3, so 8 gives col 1, row 2.
		if (selectedValue > 9)
			cursor.setFrame(1);
		else if (selectedValue > 0) {
			final int col = (selectedValue - 1) % 3;
			final int row = (selectedValue - 1) / 3;
			grid.setCell(col, row, 2);
		}
	}
	public void handleTouch(int type, int x, int y) {
		if (!isVisible())
			return;
		// Type 2 commits the value under the point. Other types only move the highlight, and a
		// point outside clears it to 0.
		if (type == 2) {
			if (contains(x, y))
				listener.onValueSelected(cellValueAt(x, y));
		} else
			setValue(contains(x, y) ? cellValueAt(x, y) : 0);
	}
	/**
	 * Math.min clamps edge touches to the last column or row. With 20 px cells, x-left = 60 gives
	 * 3, which is clamped to 2.
	 */
	private int cellValueAt(int x, int y) {
		if (y < top + cellHeight * 3)
			return Math.min((x - left) / cellWidth, 2) + 3
					* Math.min((y - top) / cellHeight, 2) + 1;
		// the "C" cell below the grid
		return 10;
	}
	public void setVisible(boolean show) {
		super.setVisible(show);
		// reset selected
		setValue(0);
	}
	public void setValue(int value) {
		if (selectedValue != value) {
			selectedValue = value;
			gridDirty = true;
			markDirty();
		}
	}
	public void handleKey(int type, int key) {
		if (type == 2)
			return;
		// The first key press with nothing selected picks 5, the centre cell.
		if (selectedValue > 0) {
			switch (key) {
			case 0: // one row up
				// Wraps over 12 positions, which is four rows including the C row. From 2:
				// (2-3-1+12)%12+1 = 11, which shows as C.
				setValue((selectedValue - 3 - 1 + 12) % 12 + 1);
				break;
			case 1: // one row down
				setValue((selectedValue + 3 - 1) % 12 + 1);
				break;
			case 2: // one column left
				// Wraps within the row. Left from 4 gives 3 + (3+2)%3 + 1 = 6.
				setValue((selectedValue - 1) / 3 * 3
						+ (selectedValue - 1 + 2) % 3 + 1);
				break;
			case 3: // one column right
				setValue((selectedValue - 1) / 3 * 3
						+ (selectedValue + 1 + 2) % 3 + 1);
				break;
			case 4:
				// Key 4 commits only for event type 0. The whole C row (10 to 12) commits 10.
				if (type == 0)
					listener.onValueSelected(Math.min(selectedValue, 10));
				break;
			}
		} else
			setValue(5);
	}

	private final Image cellImage;
	private final Image cursorImage;
	private final ValueListener listener;
	private TiledLayer grid;
	private Sprite cursor;
	private final int cellWidth;
	private final int cellHeight;
	private final int cursorHalfWidth;
	private final int cursorHeight;
	private int selectedValue;
	private volatile boolean gridDirty = true;
}
