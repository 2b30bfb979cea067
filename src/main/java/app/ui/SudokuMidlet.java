package app.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SudokuMidlet extends MIDlet {
	private boolean destroyed = false;
	public Display display;
	public BoardCanvas storage;
	public MainMenuCanvas menuScreen;
	public HelpScreen dialog;
	public AboutScreen gameScreen;
	public SplashScreen splashScreen;
	
	public void startApp() {
		// splash screen
		display = Display.getDisplay(this);
		
        splashScreen = new SplashScreen(null);
        menuScreen = new MainMenuCanvas(this);
        gameScreen = new AboutScreen(this);
        dialog = new HelpScreen(this);
        
		// startApp runs again after a pause, so an existing board is kept.
		if (storage == null) {
			storage = new BoardCanvas(this);
		}
		// show splash screen first
		display.setCurrent(splashScreen);
		try{
		     // Blocks startApp for three seconds while the splash is current.
		     Thread.sleep(3000);
		}
		catch (InterruptedException e) {
			 e.printStackTrace();
		 }
		// show menu screen
		display.setCurrent(menuScreen);
	}
	public void pauseApp() {
	}
	public void destroyApp(boolean unconditional) {
		destroyed = true;
		if (storage != null) {
			// Saves on every destroy, whether the platform or quit triggers it.
			storage.saveGame();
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
