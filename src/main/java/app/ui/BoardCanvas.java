/*
 * Runs a full-screen Sudoku canvas: on first show it builds a scene of buttons, title, board, stat
 * labels and three hidden overlays (number pad, victory banner, options panel), then sizes and
 * places them all from the screen size. Each show restores the board from a record store and
 * starts one timer that redraws the scene every 20 ms and refreshes the clock every second; each
 * hide stops that timer and saves the board unless the midlet is being destroyed. Touch and key
 * events go to the options panel first, are swallowed by the victory banner, then go to the number
 * pad, and otherwise go to the board. The handler classes call back into this canvas's
 * package-private fields and methods.
 */
package app.ui;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Main Sudoku GUI class.
 */
public class BoardCanvas extends GameCanvas {

	/**
	 * Used to check destruction, quit, reach the display and open the menu screen.
	 */
	SudokuMidlet midlet;

	/**
	 * Non-null only between startTimers and stopTimers, so sizeChanged uses it to tell whether the
	 * canvas is running.
	 */
	private Timer timer;

	/**
	 * Root container holding every child; it is drawn only when marked dirty.
	 */
	Panel scene;

	ImageButton title;

	Button exitButton;
	Button backButton;

	Button optionsButton;
	ImageButton closeButton;

	Board board;
	ImageLabel emptyLabel;
	ImageLabel movesLabel;
	ImageLabel timeLabel;
	NumberPad dial;
	CompletionBanner victory;
	OptionMenu panel;

	public BoardCanvas(SudokuMidlet midlet) {
		// false keeps ordinary key events flowing to keyPressed, keyRepeated and keyReleased.
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
	}

	/**
	 * A null board means the first show, so the layers are built once; they must exist before
	 * loadGame, which returns early without a board.
	 */
	protected void showNotify() {
		if (board == null) {
			createLayers();
		}
		loadGame();
		updateCounters();
		startTimers();
	}

	protected void hideNotify() {
		// The timer stops before saving, so neither task runs while the state is written.
		stopTimers();
		if (!midlet.isDestroyed()) {
			saveGame();
		}
	}

	protected void sizeChanged(int w, int h) {
		// Resizes while stopped are skipped; restarting the timer hands RenderTask a fresh
		// Graphics from getGraphics.
		if (timer != null) {
			stopTimers();
			layoutAll(w, h);
			startTimers();
		}
	}

	private void startTimers() {
		// One Graphics is fetched here and shared by the render task for the whole run, so the
		// small font set on small screens stays in effect.
		Graphics g = getGraphics();
		if (isSmallScreen(getWidth(), getHeight())) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
		}

		timer = new Timer();
		// Redraws use a 20 ms fixed delay, while clock ticks run at a fixed one-second rate; both
		// tasks share this single timer thread.
		timer.schedule(new RenderTask(this, g), 0, 20);
		timer.scheduleAtFixedRate(new TickTask(this), 0, 1000);
	}

	private void stopTimers() {
		timer.cancel();
		// Clearing the field marks the canvas as stopped for sizeChanged.
		timer = null;
	}

	public void saveGame() {
		if (board == null)
			return;

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("GameState", true);
			// The game is kept in record 1, the first id RMS assigns; an empty placeholder is
			// added on first save so setRecord has a record to replace.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(null, 0, 0);
			}
			byte[] state = board.saveState();
			rs.setRecord(1, state, 0, state.length);
		} catch (RecordStoreException e) {
			/* ignore */
		} finally {
			closeStore(rs);
		}
	}

	public void loadGame() {
		if (board == null)
			return;

		RecordStore rs = null;
		try {
			// Opening with create set to true makes an empty store on first launch, which then
			// yields the default puzzle.
			rs = RecordStore.openRecordStore("GameState", true);
			if (rs.getNumRecords() == 0) {
				board.restoreState(GameStateDefaults.defaultState());
			} else {
				board.restoreState(rs.getRecord(1));
				// A puzzle saved already solved brings the victory banner back on load.
				if (board.isSolved()) {
					showVictory();
				}
			}
		} catch (RecordStoreException e) {
			/* ignore */
		} finally {
			closeStore(rs);
		}
	}

	/**
	 * Closed after each save and load, so no open reference is left behind. Null, from a failed
	 * open, is skipped.
	 */
	private static void closeStore(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	void paintFrame(Graphics g) {
		// Rendering and flushing happen only for a dirty scene, but update runs on every tick.
		if (scene.isDirty()) {
			scene.render(g);
			flushGraphics();
		}
		scene.update();
	}

	void updateTimeLabel() {
		// Splits seconds into mm:ss with zero padding, e.g. 754 gives 12 and 34, so "12:34", and
		// 65 gives "01:05"; past 99 minutes the minutes part just grows longer.
		long secs = board.getElapsed();
		long mins = secs / 60;
		secs %= 60;

		StringBuffer text = new StringBuffer(5);
		if (mins < 10)
			text.append('0');
		text.append(mins);
		text.append(':');
		if (secs < 10)
			text.append('0');
		text.append(secs);
		timeLabel.setText(text.toString());
	}

	void updateCounters() {
		emptyLabel.setText(String.valueOf(board.getEmptyCount()));
		movesLabel.setText(String.valueOf(board.getMoves()));
	}

	protected void pointerPressed(int x, int y) {
		// Pointer event codes are 0 for press, 1 for drag and 2 for release; the key handlers use
		// 0, 1 and 2 for press, repeat and release.
		handlePointer(0, x, y);
	}

	protected void pointerDragged(int x, int y) {
		handlePointer(1, x, y);
	}

	protected void pointerReleased(int x, int y) {
		handlePointer(2, x, y);
	}

	private void handlePointer(int event, int x, int y) {
		// The three bottom buttons are offered every touch before any overlay is checked.
		optionsButton.handleTouch(event, x, y);
		exitButton.handleTouch(event, x, y);
		backButton.handleTouch(event, x, y);

		if (panel.isVisible()) {
			// While the panel is open, the close button gets the touch first and the panel only
			// sees it if the button did not take it.
			if (!closeButton.handleTouch(event, x, y)) {
				panel.handleTouch(event, x, y);
			}
		} else if (victory.isVisible()) {
			// The victory banner blocks touches to the pad and board.
			return;
		} else if (dial.isVisible()) {
			dial.handleTouch(event, x, y);
		} else {
			board.pointerPressed(event, x, y);
		}
	}

	protected void keyPressed(int keyCode) {
		handleKey(0, keyCode);
	}

	protected void keyRepeated(int keyCode) {
		handleKey(1, keyCode);
	}

	protected void keyReleased(int keyCode) {
		handleKey(2, keyCode);
	}

	private void handleKey(int event, int keyCode) {
		// Key codes -6 and -7 are the soft keys; the right one drives whichever of Exit or Back is
		// visible, since they share the same slot.
		if (keyCode == -6) { // left soft key
			optionsButton.handleKey(event);
		} else if (keyCode == -7) { // right soft key
			if (exitButton.isVisible()) {
				exitButton.handleKey(event);
			} else if (backButton.isVisible()) {
				backButton.handleKey(event);
			}
		} else if (panel.isVisible()) {
			// With the panel open, digit keys are ignored and other keys are passed as directions.
			if (keyToDigit(keyCode) < 0) {
				panel.handleKey(event, gameActionToDirection(keyCode));
			}
		} else if (victory.isVisible()) {
			return;
		} else {

			int digit = keyToDigit(keyCode);

			if (digit >= 0) {
				// Digits go straight to the board, even while the number pad is open, and only on
				// press, so repeats and releases never enter a number twice.
				if (event == 0) {
					board.enterNumber(digit);
				}
			} else {
				if (dial.isVisible()) {
					dial.handleKey(event, gameActionToDirection(keyCode));
				} else {
					board.handleKey(event, gameActionToDirection(keyCode));
				}
			}
		}
	}

	/**
	 * Maps the keypad keys to 0 through 9 and every other key to -1.
	 */
	public int keyToDigit(int keyCode) {
		switch (keyCode) {
		case KEY_NUM1:
			return 1;
		case KEY_NUM2:
			return 2;
		case KEY_NUM3:
			return 3;
		case KEY_NUM4:
			return 4;
		case KEY_NUM5:
			return 5;
		case KEY_NUM6:
			return 6;
		case KEY_NUM7:
			return 7;
		case KEY_NUM8:
			return 8;
		case KEY_NUM9:
			return 9;
		case KEY_NUM0:
			return 0;
		}
		return -1;
	}

	/**
	 * Direction codes are 0 up, 1 down, 2 left, 3 right and 4 fire; unmapped keys give -1, which
	 * is still passed on to the panel, pad or board.
	 */
	public int gameActionToDirection(int keyCode) {
		switch (getGameAction(keyCode)) {
		case FIRE:
			return 4;
		case LEFT:
			return 2;
		case RIGHT:
			return 3;
		case UP:
			return 0;
		case DOWN:
			return 1;
		}
		return -1;
	}

	private boolean isPortrait(int screenWidth, int screenHeight) {
		return screenWidth < screenHeight;
	}

	private boolean isSmallScreen(int screenWidth, int screenHeight) {
		// The check does not depend on orientation: 240x320 and 320x240 both pass, while 176x208
		// counts as small.
		int w = Math.min(screenWidth, screenHeight);
		int h = Math.max(screenWidth, screenHeight);
		return (w < 240 || h < 320);
	}

	private void createLayers() {
		final int screenWidth = this.getWidth();
		final int screenHeight = this.getHeight();
		scene = new Panel(screenWidth, screenHeight);
		createTitle(screenWidth, screenHeight);
		createButtons(screenWidth, screenHeight);
		createBoard(screenWidth, screenHeight);
		createStatLabels(screenWidth, screenHeight);
		createDial(screenWidth, screenHeight);
		createVictory(screenWidth, screenHeight);
		createPanel(screenWidth, screenHeight);

		// Layout runs only after every child exists, because the layout steps read one another's
		// sizes.
		layoutAll(screenWidth, screenHeight);
	}

	private synchronized void layoutAll(int screenWidth, int screenHeight) {
		layoutButtons(screenWidth, screenHeight);
		// The board is placed before the title, labels and overlays, which all read its position
		// or size.
		layoutBoard(screenWidth, screenHeight);
		layoutTitle(screenWidth, screenHeight);
		layoutStatLabels(screenWidth, screenHeight);
		layoutDial(screenWidth, screenHeight);
		layoutVictory(screenWidth, screenHeight);
		layoutPanel(screenWidth, screenHeight);

		scene.setSize(screenWidth, screenHeight);
		scene.markDirty();
	}

	private void createTitle(int screenWidth, int screenHeight) {
		title = new ImageButton(loadImage("/title.png", screenWidth,
				screenHeight));
		scene.addChild(title);
	}

	private void layoutTitle(int screenWidth, int screenHeight) {
		title.setLeft(0);
		title.setTop(0);
		title.setWidth(screenWidth);
		// The title fills the strip above the board, so it depends on layoutBoard running first.
		title.setHeight(board.top);
		title.markDirty();
	}

	private void createButtons(int screenWidth, int screenHeight) {
		ButtonListener buttonListener = new MenuHandler(this);
		exitButton = new Button("Exit", buttonListener);
		scene.addChild(exitButton);
		backButton = new Button("Back", buttonListener);
		backButton.setVisible(false);
		scene.addChild(backButton);
		optionsButton = new Button("Options", buttonListener);
		scene.addChild(optionsButton);
	}

	void dismissOverlay() {
		if (panel.isVisible()) {
			hidePanel();
		} else {
			hideDial();
		}
	}

	private int buttonRowHeight(int screenWidth, int screenHeight) {
		// The row takes 1/13 of the height in portrait and 1/10 in landscape, e.g. 24 pixels for
		// 240x320.
		return isPortrait(screenWidth, screenHeight) ? screenHeight / 13
				: screenHeight / 10;
	}

	private void layoutButtons(int screenWidth, int screenHeight) {
		final int buttonWidth = isPortrait(screenWidth, screenHeight) ? screenWidth / 3
				: screenWidth / 4;
		final int buttonHeight = buttonRowHeight(screenWidth, screenHeight);

		exitButton.setSize(buttonWidth, buttonHeight);
		// Exit and Back share the bottom-right slot; updateButtonVisibility decides which is
		// shown.
		exitButton.setRight(screenWidth);
		exitButton.setBottom(screenHeight);
		exitButton.markDirty();

		backButton.setSize(buttonWidth, buttonHeight);
		backButton.setRight(screenWidth);
		backButton.setBottom(screenHeight);
		backButton.markDirty();

		optionsButton.setSize(buttonWidth, buttonHeight);
		optionsButton.setLeft(0);
		optionsButton.setBottom(screenHeight);
		optionsButton.markDirty();
	}

	private int headerHeight(int screenWidth, int screenHeight) {
		return screenHeight / 10;
	}

	private int statsOffset(int screenWidth, int screenHeight) {
		// Gives the stat label height, e.g. 320 / 10 - 4 = 28.
		return screenHeight / 10 - 4;
	}

	private void createBoard(int screenWidth, int screenHeight) {
		board = new Board(new BoardHandler(this));
		scene.addChild(board);
	}

	private void layoutBoard(int screenWidth, int screenHeight) {
		Image tile = loadImage("/board_tiles.png", screenWidth, screenHeight);
		final int borderWidth = 4;

		// In landscape the board gets three quarters of the width less a 4-pixel border, leaving
		// the rest for the stat column.
		final int viewWidth = isPortrait(screenWidth, screenHeight) ? screenWidth
				: screenWidth * 3 / 4 - borderWidth;
		// The height left over after the header, the button row and, in portrait, the stat row.
		final int viewHeight = screenHeight
				- headerHeight(screenWidth, screenHeight)
				- buttonRowHeight(screenWidth, screenHeight)
				- (isPortrait(screenWidth, screenHeight) ? statsOffset(
						screenWidth, screenHeight) : 0);

		int maxSize = Math.min(viewWidth, viewHeight);

		// nine tiles plus one pixel
		int boardSize = tile.getHeight() * 9 + 1;
		// On any mismatch, the tile is scaled in proportion to fill the square, and the size is
		// forced odd by stepping an even size down by one.
		if (boardSize > maxSize || boardSize < maxSize) {
			int tileSize = tile.getHeight() * maxSize / boardSize;
			if (tileSize % 2 == 0) {
				tileSize--;
			}
			if (tileSize != tile.getHeight()) { // scale needed?
				// The scaled width keeps the same whole-number width-to-height ratio as the
				// original image.
				tile = scaleImage(tile, tile.getWidth() / tile.getHeight()
						* tileSize, tileSize);
				boardSize = tile.getHeight() * 9 + 1;
			}
		}

		// In landscape the board is centred together with a column one third of its width, e.g.
		// boardSize*4/3.
		board.setLeft(isPortrait(screenWidth, screenHeight) ? (screenWidth - boardSize) / 2
				: (screenWidth - boardSize * 4 / 3) / 2);
		board.setTop(headerHeight(screenWidth, screenHeight)
				+ (viewHeight - boardSize) / 2);

		board.setBoardSize(boardSize);
		board.setTileImage(tile);
	}

	private void createStatLabels(int screenWidth, int screenHeight) {
		emptyLabel = new ImageLabel(loadImage("/empty.png", screenWidth,
				screenHeight));
		scene.addChild(emptyLabel);
		movesLabel = new ImageLabel(loadImage("/moves.png", screenWidth,
				screenHeight));
		scene.addChild(movesLabel);
		timeLabel = new ImageLabel(loadImage("/time.png", screenWidth,
				screenHeight));
		scene.addChild(timeLabel);
	}

	private void layoutStatLabels(int screenWidth, int screenHeight) {
		// Each label takes a third of the board width, so the three together span the board.
		final int statWidth = board.width / 3;
		final int statHeight = statsOffset(screenWidth, screenHeight);

		emptyLabel.setSize(statWidth, statHeight);
		movesLabel.setSize(statWidth, statHeight);
		timeLabel.setSize(statWidth, statHeight);

		if (isPortrait(screenWidth, screenHeight)) {
			emptyLabel.setLeft(board.left);
			movesLabel.setLeft(emptyLabel.right);
			timeLabel.setLeft(movesLabel.right);
			emptyLabel.setTop(board.bottom);
			movesLabel.setTop(board.bottom);
			timeLabel.setTop(board.bottom);
		} else {
			final int originalX = board.right + 2;
			// In landscape the three stacked labels are centred on the board's middle, e.g. top
			// 40, height 226, label height 20 gives 40+113-30 = 123.
			final int originalY = board.top + board.height / 2 - statHeight * 3
					/ 2;
			emptyLabel.setLeft(originalX);
			movesLabel.setLeft(originalX);
			timeLabel.setLeft(originalX);
			emptyLabel.setTop(originalY);
			movesLabel.setTop(emptyLabel.bottom);
			timeLabel.setTop(movesLabel.bottom);
		}
		emptyLabel.markDirty();
		movesLabel.markDirty();
		timeLabel.markDirty();
	}

	private void createDial(int screenWidth, int screenHeight) {
		final Image dialBg = loadImage("/dial.png", screenWidth, screenHeight);
		final Image dialFg = loadImage("/dial_c.png", screenWidth, screenHeight);
		// The pad is three columns of half the dial.png width and three rows of its height, plus
		// one dial_c.png height.
		final int dialWidth = dialBg.getWidth() / 2 * 3;
		final int dialHeight = dialBg.getHeight() * 3 + dialFg.getHeight();
		dial = new NumberPad(dialWidth, dialHeight, dialBg, dialFg,
				new DialHandler(this));
		dial.setVisible(false);
		scene.addChild(dial);
	}

	private void layoutDial(int screenWidth, int screenHeight) {
		// The overlays are centred horizontally on the screen and vertically on the board.
		dial.setLeft((screenWidth - dial.width) / 2);
		dial.setTop(board.top + (board.height - dial.height) / 2);
		dial.markDirty();
	}

	private void createVictory(int screenWidth, int screenHeight) {
		victory = new CompletionBanner(loadImage("/victory.png", screenWidth,
				screenHeight));
		victory.setVisible(false);
		scene.addChild(victory);
	}

	private void layoutVictory(int screenWidth, int screenHeight) {
		victory.setLeft((screenWidth - victory.width) / 2);
		victory.setTop(board.top + (board.height - victory.height) / 2);
		victory.markDirty();
	}

	private void createPanel(int screenWidth, int screenHeight) {
		panel = new OptionMenu(loadImage("/panel.png", screenWidth,
				screenHeight), new PanelHandler(this));
		panel.setVisible(false);
		scene.addChild(panel);

		closeButton = new ImageButton(loadImage("/close.png", screenWidth,
				screenHeight), new CloseHandler(this) );
		closeButton.setVisible(false);
		scene.addChild(closeButton);
	}

	private void layoutPanel(int screenWidth, int screenHeight) {
		panel.setLeft((screenWidth - panel.width) / 2);
		panel.setTop(board.top + (board.height - panel.height) / 2);
		panel.markDirty();

		// The close button is centred on the panel's top-right corner.
		closeButton.setLeft(panel.right - closeButton.width / 2);
		closeButton.setTop(panel.top - closeButton.height / 2);
		closeButton.markDirty();
	}

	void updateButtonVisibility() {
		// Back takes Exit's place whenever the pad or panel is open, so the right soft key
		// dismisses that overlay.
		if (dial.isVisible() || panel.isVisible()) {
			exitButton.setVisible(false);
			backButton.setVisible(true);
		} else {
			backButton.setVisible(false);
			exitButton.setVisible(true);
		}
	}

	void showDial() {
		dial.setVisible(true);
		if (!hasPointerEvents()) {
			// Without touch input the pad starts on 5 so keys can move from there.
			dial.setValue(5);
		}
		updateButtonVisibility();
	}

	void hideDial() {
		dial.setVisible(false);
		updateButtonVisibility();
	}

	void showVictory() {
		if (dial.isVisible()) {
			hideDial();
		}
		victory.setVisible(true);
		// The banner records the moves and elapsed time as they stand when the puzzle is solved.
		victory.moves = board.getMoves();
		victory.seconds = board.getElapsed();
	}

	void hideVictory() {
		victory.setVisible(false);
	}

	void showPanel() {
		if (dial.isVisible()) {
			hideDial();
		}
		panel.setVisible(true);
		// Key-only devices get the first item selected; touch devices get the close button
		// instead.
		if (!hasPointerEvents()) {
			panel.selectItem(0);
		} else {
			closeButton.setVisible(true);
		}
		updateButtonVisibility();
	}

	void hidePanel() {
		panel.setVisible(false);
		closeButton.setVisible(false);
		updateButtonVisibility();
	}

	private Image loadImage(String baseName, int screenWidth, int screenHeight) {
		Image image = null;
		if (isSmallScreen(screenWidth, screenHeight)) {
			// Small screens try "/small/<name>" first and fall back to "/medium/<name>"; other
			// screens load only the medium image.
			image = ImageLoader.getInstance().loadImage("/small" + baseName);
		}
		if (image == null) {
			image = ImageLoader.getInstance().loadImage("/medium" + baseName);
		}
		return image;
	}

	private Image scaleImage(Image src, int width, int height) {
		return ImageLoader.scaleImage(src, width, height);
	}

	public void startGame() {
		// Making this canvas current causes the platform to call showNotify.
		midlet.display.setCurrent(this);
	}
}
