/*
 * A timer task run once a second to refresh the elapsed-time label.
 */
package app.ui;

import java.util.TimerTask;

class TickTask extends TimerTask {
	
	private final BoardCanvas canvas;

	TickTask(BoardCanvas canvas) {
		this.canvas = canvas;
	}
	
	public void run() {
		canvas.updateTimeLabel();
	}

}
