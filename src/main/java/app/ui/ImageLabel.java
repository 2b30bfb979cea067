/*
 * Draws an icon left-aligned and vertically centered, then white text 3 pixels to its right;
 * setText marks the widget dirty only when the text changes.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLabel extends Widget {
	public ImageLabel(Image image) {
		icon = image;
	}
	protected void paintContent(Graphics gfx) {
		gfx.drawImage(icon, left, top + height / 2, Graphics.LEFT
				| Graphics.VCENTER);
		gfx.setColor(0xFFFFFF);
		gfx.drawString(text, left + icon.getWidth() + 3, top + height / 2
				- gfx.getFont().getHeight() / 2, Graphics.TOP
				| Graphics.LEFT);
	}
	public void setText(String text) {
		if (!this.text.equals(text))
			markDirty();
		this.text = text;
	}

	private Image icon;
	private String text = "";
}
