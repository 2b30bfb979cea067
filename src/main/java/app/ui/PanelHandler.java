package app.ui;

class PanelHandler implements MenuListener {

	private final BoardCanvas canvas;

	PanelHandler(BoardCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The panel closes first. Item 0 restarts the puzzle, 1 loads a new one, 2 shows the
	 * menu; any other item only closes.
	 */
	public void onItemChosen(int item) {
		canvas.hidePanel();
		switch (item) {
		case 0:
			canvas.board.restart();
			canvas.hideVictory();
			canvas.updateCounters();
			canvas.updateTimeLabel();
			break;
		case 1:
			canvas.board.restoreState(GameStateDefaults.defaultState());
			canvas.hideVictory();
			canvas.updateCounters();
			canvas.updateTimeLabel();
			break;
		case 2:
			canvas.midlet.menuScreen.show();
			break;
		}
	}
}
