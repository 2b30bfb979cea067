/*
 * A value picked on the number pad is entered on the board through enterNumber.
 */
package app.ui;

class DialHandler implements ValueListener {

	private final BoardCanvas canvas;

	DialHandler(BoardCanvas canvas) {
		this.canvas = canvas;
	}

	public void onValueSelected(int value) {
		canvas.board.enterNumber(value);
	}

}
