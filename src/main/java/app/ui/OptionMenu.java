/*
 * Draws three fixed option labels over the ImageButton background and highlights the selected one,
 * reporting a chosen index through MenuListener. Touch and key handlers change selectedIndex and
 * restart a five-frame animation; each update call counts one frame down and marks the widget
 * dirty when the highlight height changes, so the bar grows to full size. Label rows are computed
 * lazily in paintContent and discarded by the top, bottom and height setters.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionMenu extends ImageButton {
	public OptionMenu(Image background, MenuListener listener) {
		super(background);
		this.listener = listener;
	}
	public void update() {
		if (selectedIndex < 0) // no animation without a selection
			animationFrames = 0;
		if (animationFrames > 0) {
			final int oldArea = highlightHeight();
			animationFrames = Math.max(animationFrames - 1, 0);
			// repaint text boxes if the actual area changed
			if (oldArea != highlightHeight())
				markDirty(); // mark as dirty
		}
	}
	public void setTop(int top) {
		super.setTop(top);
		itemY = null;
	}

	public void setBottom(int bottom) {
		super.setBottom(bottom);
		itemY = null;
	}
	public void setHeight(int height) {
		super.setHeight(height);
		itemY = null;
	}

	private static final String[] labels = { "Restart", "New Game", "Menu" };

	private int[] itemY = null;

	private final MenuListener listener;

	private int selectedIndex = -1;
	private int animationFrames = 0;

	/**
	 * Height drops by height/60 per remaining frame and is rounded down to even; height 120 gives
	 * 10 at five frames and 20 at zero.
	 */
	private int highlightHeight() {
		return ((height / 6) - (height * animationFrames / 5 / 12))
				/ 2 * 2;
	}
	protected void paintContent(Graphics gfx) {
		super.paintContent(gfx);
		if (itemY == null) {
			itemY = new int[labels.length];
			// With height 120 and top 0: margin 12, slots of 36, offset 24, so labels centre at
			// 24, 60 and 96.
			final int margin = height / 10;
			final int slotHeight = (height - margin) / labels.length;
			final int offset = top + (margin + slotHeight) / 2;
			for (int i = 0; i < labels.length; ++i)
				itemY[i] = offset + i * slotHeight;
		}
		if (selectedIndex >= 0) {
			final int highlightWidth = width - (width > 128 ? 8 : 6);
			final int highlightHeight = highlightHeight();
			final int highlightLeft = left
					+ (width - highlightWidth) / 2;
			final int highlightTop = itemY[selectedIndex]
					- highlightHeight / 2;
			gfx.setColor(0xFFFF99);
			gfx.fillRect(highlightLeft, highlightTop, highlightWidth,
					highlightHeight);
		}
		final int centerX = left + width / 2;
		gfx.setColor(0x000000);
		for (int i = 0; i < labels.length; ++i) {
			final int labelY = itemY[i] - gfx.getFont().getHeight() / 2;
			gfx.drawString(labels[i], centerX, labelY, Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	public void setVisible(boolean show) {
		super.setVisible(show);
		selectedIndex = -1; // reset to start again
		animationFrames = 0;
	}
	public boolean handleTouch(int type, int x, int y) {
		if (!isVisible())
			return false;
		final int oldIndex = selectedIndex;
		boolean contains = contains(x, y);
		if (contains) {
			selectedIndex = itemAt(x, y);
			// Only type 2 commits; other types just move the highlight.
			if (type == 2 && selectedIndex >= 0)
				listener.onItemChosen(selectedIndex);
		} else
			selectedIndex = -1;
		if (oldIndex != selectedIndex) { // update selection to redraw
			animationFrames = 5;
			markDirty();
		}
		return contains;
	}
	public void handleKey(int type, int key) {
		if (type == 2)
			return;
		switch (key) {
		// The confirm key selects the first item when none is highlighted and commits only for
		// type 0.
		case 4:
			if (selectedIndex < 0)
				selectItem(0);
			else if (type == 0)
				listener.onItemChosen(selectedIndex);
			break;
		case 0: // previous item
			selectItem(selectedIndex < 0 ? 0 : (selectedIndex - 1
					+ labels.length)
					% labels.length);
			break;
		case 1: // next item
			selectItem(selectedIndex < 0 ? 0 : (selectedIndex + 1)
					% labels.length);
			break;
		}
	}

	/**
	 * Hit rows are plain thirds of the height, clamped to the last label, unlike the margin-based
	 * drawing rows; x outside the middle two-thirds gives -1.
	 */
	private int itemAt(int x, int y) {
		if (x < left + width / 6 || x > left + width * 5 / 6)
			return -1; // outside dialog
		return Math.min((y - top) / (height / 3), labels.length - 1);
	}
	public void selectItem(int selected) {
		selectedIndex = selected;
		animationFrames = 5;
		markDirty(); // mark as dirty
	}
}
