/*
 * A timer task that draws one frame per run onto the Graphics captured when it was made;
 * startTimers schedules it every 20 ms.
 */
package app.ui;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

class RenderTask extends TimerTask {

	private final Graphics graphics;

	private final BoardCanvas canvas;

	RenderTask(BoardCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
	}

	public void run() {
		canvas.paintFrame(graphics);
	}
}
