/*
 * Full-screen canvas that loads a splash image once at construction and paints it centred on a
 * black background.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {
	private SudokuMidlet app;
	private Image splashImage;

	public SplashScreen(SudokuMidlet midlet) {
		this.app = midlet;
		try {
			splashImage = Image.createImage("/Images/sud.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		 // Centring example: a 100-pixel-wide image on a 240-pixel-wide screen is drawn at x 70.
		 g.drawImage (splashImage, ((getWidth()-splashImage.getWidth())/2),((getHeight()-splashImage.getHeight())/2) , 0);
	}

}
