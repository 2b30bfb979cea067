/*
 * Sorts bottom-button presses by identity: Exit quits the midlet, Back dismisses the open overlay
 * and Options opens the panel; any other button is ignored.
 */
package app.ui;

class MenuHandler implements ButtonListener {

	private final BoardCanvas canvas;

	MenuHandler(BoardCanvas canvas) {
		this.canvas = canvas;
	}

	public void onPress(Button button) {
		if (button == canvas.exitButton) {
			canvas.midlet.quit();
		} else if (button == canvas.backButton) {
			canvas.dismissOverlay();
		} else if (button == canvas.optionsButton) {
			canvas.showPanel();
		}
	}
}
