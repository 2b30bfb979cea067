package app.ui;

/**
 * Receives the NumberPad value on commit: 1 to 9, or 10 for C.
 */
public interface ValueListener  {
	public void onValueSelected(int value);
}
