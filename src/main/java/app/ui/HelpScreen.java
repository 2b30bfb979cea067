/*
 * Full-screen canvas showing a short help text in yellow on black, with a Back label that, when
 * tapped or triggered with FIRE, shows the midlet's menu screen. Each paint redraws everything
 * from fixed offsets, so nothing is kept between paints.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends Canvas {
	private final SudokuMidlet app;
	/**
	 * Read while field initialisers run, before full screen mode is set.
	 */
	private int screenHeight = getHeight();

	private final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	private final Font bodyFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

   Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	public HelpScreen(SudokuMidlet midlet) {
			this.app = midlet;
			setFullScreenMode(true);

	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {

		int default_xpos = getWidth()/2;
		// Baseline of the first help row; rows are baseline-anchored and start 10 pixels lower
		// than on the about screen.
		int default_ypos = 50;
		int default_anchor =  Graphics.BASELINE | Graphics.HCENTER;
		// clear the screen area
		g.setColor(0,0,0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(titleFont);
		g.setColor(255,255,0);
		g.drawString("Help", getWidth()/2, 5, Graphics.HCENTER|Graphics.TOP);
		g.setColor(0,0,0);
		// Repaints the body area below the 40-pixel title strip in black before the text rows are
		// drawn.
		g.fillRect(0, 40, getWidth(), getHeight());

			g.setFont(boldFont);

			g.setColor(255,255,0);
			g.drawString("Select Play from the", default_xpos, default_ypos, default_anchor);
			default_ypos += bodyFont.getHeight();
			g.drawString("main menu to start ", default_xpos,
					default_ypos, default_anchor);

			default_ypos += bodyFont.getHeight();
				g.drawString("playing SudoxKiller.", default_xpos,
						default_ypos, default_anchor);

		g.setFont(titleFont);
		 g.setColor(255,255,0);
		g.drawLine(0,getHeight()-35,getWidth(),getHeight()-35);
		g.drawString("Back",getWidth()/2,getHeight()-31, Graphics.TOP | Graphics.HCENTER);
	}

	protected void pointerReleased(int x, int y) {
		// The touch target is 40 pixels wide and spans from one pixel below the separator line to
		// the bottom edge, the area of the Back label.
		if(x >= getWidth()/2 - 20 && x <= getWidth()/2 + 20)
		{
			if(y >= getHeight()-34 && y <= getHeight())
			{
				app.menuScreen.show();
			}
		}
	}


	public void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case FIRE: {
			app.menuScreen.show();
		} break;
		default: {
		}
		}
	}

	/**
	 * Shows this screen
	 */
	public void show() {
		app.display.setCurrent(this);
	}
}
