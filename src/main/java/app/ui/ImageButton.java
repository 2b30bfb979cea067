/*
 * Widget sized to its image that draws the image centred and reports a type 2 touch inside its
 * bounds to an optional ClickListener.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageButton extends Widget {

    private Image image;
    private ClickListener listener;

    public ImageButton(Image image) {
        this(image, null);
    }

    public ImageButton(Image image, ClickListener listener) {
        super(0, 0, image.getWidth(), image.getHeight());
        this.image = image;
        this.listener = listener;
    }

    protected void paintContent(Graphics graphics) {
        graphics.drawImage(this.image, left + width / 2, top + height / 2,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    public boolean handleTouch(int type, int x, int y) {
        // Returns true only when a listener exists and the point is inside, whatever the event
        // type.
        if (!isVisible() || this.listener == null) {
            return false;
        }
        if (this.contains(x, y)) {
            if (type == 2) {
                this.listener.onClick();
            }
        } else {
            return false;
        }
        return true;
    }

}
