package app.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SudokuMidlet extends MIDlet {
	private boolean destroyed = false;
	public Display display;
	public BoardCanvas boardScreen;
	public MainMenuCanvas menuScreen;
	public HelpScreen helpScreen;
	public AboutScreen aboutScreen;
	public SplashScreen splashScreen;
	
	public void startApp() {
		// startApp runs again after a pause: the screens and the one shown are kept.
		if (display != null)
			return;
		// splash screen
		display = Display.getDisplay(this);
		
        splashScreen = new SplashScreen(null);
        menuScreen = new MainMenuCanvas(this);
        aboutScreen = new AboutScreen(this);
        helpScreen = new HelpScreen(this);
        
		boardScreen = new BoardCanvas(this);
		// show splash screen first
		display.setCurrent(splashScreen);
		// The splash stays three seconds; startApp returns at once so that it is shown.
		new Thread() {
			public void run() {
				try{
				     Thread.sleep(3000);
				}
				catch (InterruptedException e) {
					 e.printStackTrace();
				 }
				// show menu screen
				display.setCurrent(menuScreen);
			}
		}.start();
	}
	public void pauseApp() {
	}
	public void destroyApp(boolean unconditional) {
		destroyed = true;
		if (boardScreen != null) {
			// Saves on every destroy, whether the platform or quit triggers it.
			boardScreen.saveGame();
		}
	}
	public void quit() {
		// notifyDestroyed does not call destroyApp, so quit calls it first to save.
		destroyApp(true);
		notifyDestroyed();
	}
	
	/**
	 * Return <b>true</b> if this MIDlet has been <i>destroyed</i>.
	 * @return boolean
	 */
	public boolean isDestroyed() {
		return destroyed;
	}
}
