/*
 * Callback receiving the index of the option chosen in OptionMenu.
 */
package app.ui;

public interface MenuListener  {
	public void onItemChosen(int value);
}
