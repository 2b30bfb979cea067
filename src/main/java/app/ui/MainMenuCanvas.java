package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Main menu of the game
 */
public class MainMenuCanvas extends Canvas {

	private SudokuMidlet midlet;
	private Image backgroundImage;
	// For setting the color of the menu page
	int backgroundColor = 0x000000;
	// The list of the menu items
	String[] menuItems = { "Play", "About", "Help", "Exit" };
	// The selected menu item
	int selectedIndex = 0;
	private BoardCanvas gameSession;
   

	// For setting the color of the title
	int highlightColor = 0xFFFF00;
	// For setting the color of the menu item selection
	int selectionColor = 0x646464;
	// The menu item font
	Font plainFont = Font.getFont(
			Font.FACE_SYSTEM,  
			Font.STYLE_BOLD, 
			Font.SIZE_MEDIUM);
	// The menu title font
	Font titleFont = Font.getFont(
			Font.FACE_SYSTEM,
			Font.STYLE_BOLD,
			Font.SIZE_LARGE);
	// Create the helper variables to keep the last known touch coordinates
	private int lastPointerX;
	private int lastPointerY;

	/**
	 * Constructor of the main menu
	 * 
	 * @param midlet
	 */
	public MainMenuCanvas(SudokuMidlet midlet)
	{	
		this.midlet = midlet;
		try {
			// Load the background image
			backgroundImage = Image.createImage("/Images/sud.jpg");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Set full screen mode
		setFullScreenMode(true);
	}   

	/**
	 * Method to draw the main menu
	 * 
	 * @param g
	 */
	private void drawMenu(Graphics g) {

		// Get the Canvas' width and height  
		int canvasWidth  = getWidth();
		int canvasHeight = getHeight();
		 // Row pitch. The pointer handlers hard-code the same 30 px pitch, so a change here must
		 // be mirrored in their y bands.
		 int menuHeight = 30; 
		// Set the background color and draw the background  
		g.setColor(backgroundColor);
		g.fillRect(0, 0, canvasWidth, canvasHeight);  
		// Centers the image on the canvas. For example, a 240-wide canvas and a 200-wide image
		// give x = 20. Anchor 0 means top-left.
		g.drawImage(backgroundImage,(getWidth( )-backgroundImage.getWidth())/2, (getHeight( )-backgroundImage.getHeight())/2, 0);
		// Set the title color and draw  the title
		g.setColor(highlightColor);
		g.setFont(titleFont);
		g.drawString("Main Menu", 
				canvasWidth/2,  
				5, 
				Graphics.HCENTER | Graphics.TOP);  

		// Set the correct font
		g.setFont(plainFont);

		// Draw the menu items
		for (int i=0; i<4; i++) { 
			// Labels sit at y = 65, 95, 125 and 155. These match the tops of the touch bands in
			// the pointer handlers.
			g.drawString(menuItems[i], 
					canvasWidth/2, 
					65 + i*menuHeight, 
					Graphics.HCENTER | Graphics.TOP);  
		}

		// Draw the "current item" background
		// in the correct position and size
		g.setColor(selectionColor);
		// The highlight starts 5 px above the label top and is 27 px tall. For example, index 2
		// spans y 120 to 147. It is painted over the plain label.
		g.fillRoundRect(2,    
				60 + selectedIndex*menuHeight,  
				canvasWidth-2,
				menuHeight - 3, 
				3, 3);

		// Draw the "current item" label
		// in the correct position and size
		g.setColor(highlightColor);
		// Redraws the selected label on top of the highlight, which otherwise covers it.
		g.drawString(menuItems[selectedIndex], 
				canvasWidth/2, 
				65 + selectedIndex*menuHeight, 
				Graphics.HCENTER | Graphics.TOP);

		// Draw a line and label for the Fire command
		g.drawLine(0, 
				canvasHeight - 35, 
				canvasWidth, 
				canvasHeight - 35);
		g.drawString("Select", 
				canvasWidth/2, 
				canvasHeight - 31, 
				Graphics.HCENTER | Graphics.TOP);

	}  
	
/**
 * Dragging only moves the highlight. A y in a gap between bands, such as 86 to 94, leaves the
 * selection unchanged.
 */
protected void pointerDragged(int x, int y) {
		
		// Change the selected menu item based on the dragged pointer
		if (x >=  0 && x <= getWidth() && y >=  65 && y <= 85) 
			selectedIndex = 0;
		if (x >=  0 && x <= getWidth() && y >=  95 && y <= 115) 
			selectedIndex = 1;
		if (x >=  0 && x <= getWidth() && y >=  125 && y <= 145) 
			selectedIndex = 2;
		if (x >=  0 && x <= getWidth() && y >=  155 && y <= 175) 
			selectedIndex = 3;
		
		// Redraw the Canvas object
		repaint();
		
	}

protected void pointerPressed(int x, int y) {
		
		// Change the selected menu item based on the touch point
		if (x >=  0 && x <= getWidth() && y >=  65 && y <= 85) 
			selectedIndex = 0;
		if (x >=  0 && x <= getWidth() && y >=  95 && y <= 115) 
			selectedIndex = 1;
		if (x >=  0 && x <= getWidth() && y >=  125 && y <= 145) 
			selectedIndex = 2;
		if (x >=  0 && x <= getWidth() && y >=  155 && y <= 175) 
			selectedIndex = 3;
		
		// Redraw the Canvas object
		repaint();
		
	}

/**
 * Acts in two ways. An item band runs that item directly. The bottom 34 px strip, 80 px wide
 * around the centre ("Select"), runs the currently selected item.
 */
protected void pointerReleased(int pointerX, int pointerY) {
		
		// Store the changes
		lastPointerX = pointerX;
		lastPointerY = pointerY;
		
		// Find and execute the selected menu item
		// NOTE: Field coordinates are relative to the Canvas drawing area --- not the screen area.
		if (pointerX >=   4 && pointerX <= getWidth()-8 && pointerY >=  65 && pointerY <= 85 ) 
			if (gameSession == null)
		midlet.boardScreen.startGame();
		
		if (pointerX >=   4 && pointerX <= getWidth()-8 && pointerY >=  95 && pointerY <= 115) 
			midlet.aboutScreen.show();
		if (pointerX >=   4 && pointerX <= getWidth()-8 && pointerY >= 125 && pointerY <= 145) 
			midlet.helpScreen.show();
		if (pointerX >=   4 && pointerX <= getWidth()-8 && pointerY >= 155 && pointerY <= 175) 
			midlet.notifyDestroyed();
		
		// Find and execute the selected menu item
		// NOTE: Field coordinates are relative to the Canvas drawing area --- not the screen area.
		if (pointerX >= (getWidth()/2)-40 && pointerX <= (getWidth()/2)+40 && pointerY >= getHeight()-34 && pointerY <= getHeight()										&& selectedIndex == 0) midlet.boardScreen.startGame();
		
										else if (pointerX >= (getWidth()/2)-40 && pointerX <= (getWidth()/2)+40 && pointerY >= getHeight()-34 && pointerY <= getHeight()										&& selectedIndex == 1) midlet.aboutScreen.show();
										else if (pointerX >= (getWidth()/2)-40 && pointerX <= (getWidth()/2)+40 && pointerY >= getHeight()-34 && pointerY <= getHeight()										&& selectedIndex == 2) midlet.helpScreen.show();
										else if (pointerX >= (getWidth()/2)-40 && pointerX <= (getWidth()/2)+40 && pointerY >= getHeight()-34 && pointerY <= getHeight()										&& selectedIndex == 3) midlet.notifyDestroyed();
		
	}

public void keyPressed(int keyCode)   
{ 
 		// Selection stops at 0 and 3 without wrapping. FIRE and LEFT both activate, and RIGHT
 		// jumps back to the first item.
 		switch(getGameAction(keyCode))  
		{  
			case Canvas.DOWN:  
				// Scroll selection down  
				if (selectedIndex < 3)
					selectedIndex++;
				break;  
			case Canvas.UP:
				// Scroll selection up  
				if (selectedIndex > 0) selectedIndex--;  
				break;
			case Canvas.FIRE:  
			case Canvas.LEFT:
				// Execute selected menu command  
				activateSelected(); 
				break;  
   case Canvas.RIGHT:
	 selectedIndex=0;
	 break;
 
		}  
		repaint(); 
 }

private void activateSelected() { 

	 
	// Cases follow the order of menuItems: Play, About, Help, Exit.
	switch (selectedIndex) { 
	case 0:
		// Play starts a game only while gameSession is null.
		if (gameSession == null)
		midlet.boardScreen.startGame(); 
		break;  
			case 1:  
				midlet.aboutScreen.show(); 
				break;  
			case 2:  
			midlet.helpScreen.show(); 
				break; 
			case 3:  
				midlet.notifyDestroyed(); 
				break;  
		}  
	 
	} 

protected void paint(Graphics g) 
{
	drawMenu(g);
	
}
public void show() {
	midlet.display.setCurrent(this);
}
}
