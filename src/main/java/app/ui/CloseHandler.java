/*
 * A close-button click dismisses the options panel, or otherwise the number pad.
 */
package app.ui;

class CloseHandler implements ClickListener {

	private final BoardCanvas canvas;

	CloseHandler(BoardCanvas canvas) {
		this.canvas = canvas;
	}

	public void onClick() {
		canvas.dismissOverlay();
	}
}
