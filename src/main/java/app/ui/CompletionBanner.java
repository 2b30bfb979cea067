/*
 * Image button that overlays a shadowed Completed! heading and the public moves and seconds
 * counts, laid out in quarter-height rows over the image.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CompletionBanner extends ImageButton {

    public volatile int moves;
    public volatile long seconds;

    public CompletionBanner(Image image) {
        super(image);
    }

    protected void paintContent(Graphics graphics) {
        super.paintContent(graphics);
        int x = left + width / 2;
        int y = top + height / 4 - graphics.getFont().getHeight() / 2;
        graphics.setColor(0);
        // The shadow offset grows with size: a 200-pixel-wide banner gets a 2-pixel shadow, a
        // 128-pixel one only 1.
        int offset = width > 128 ? 2 : 1;
        graphics.drawString("Completed!", x + offset, y + offset, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0xffffff);
        graphics.drawString("Completed!", x, y, Graphics.HCENTER | Graphics.TOP);
        // Numbers are right-aligned and labels left-aligned on the same x, one third across, so
        // they meet there at any digit count.
        x = left + width / 3;
        graphics.setColor(0);
        y += height / 4;
        graphics.drawString(" moves", x, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(String.valueOf(this.moves), x, y, Graphics.TOP | Graphics.RIGHT);
        y += height / 4;
        graphics.drawString(" seconds", x, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(String.valueOf(this.seconds), x, y, Graphics.TOP | Graphics.RIGHT);
    }
}
