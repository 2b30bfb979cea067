/*
 * Reacts to the board: choosing a cell opens the number pad, and an entered number closes it,
 * refreshes the counters and shows victory once the puzzle is solved.
 */
package app.ui;

class BoardHandler implements BoardListener {

	private final BoardCanvas canvas;
	
	BoardHandler(BoardCanvas canvas) {
		this.canvas = canvas;
	}

	public void onCellChosen() {
		canvas.showDial();
	}

	public void onNumberEntered() {
		if (canvas.dial.isVisible()) {
			canvas.hideDial();
		}
		canvas.updateCounters();
		if (canvas.board.isSolved()) {
			canvas.showVictory();
		}
	}
}
