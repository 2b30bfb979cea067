/*
 * Rounded-rectangle text button with two visual states, normal and highlighted, that calls its
 * ButtonListener on a press. Touch and key input both go through setState, which marks the widget
 * dirty only when the state really changes, so a repaint is requested just for visible changes.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Button extends Widget {

    private String label = "";
    // 0 = normal, 1 = highlighted
    private volatile int state = 0;
    private final ButtonListener listener;

    public Button(String label, ButtonListener listener) {
        this.label = label;
        this.listener = listener;
    }

    protected void paintContent(Graphics graphics) {
        graphics.setColor(0x4E2316);
        // Corner arcs scale with width; a 60-pixel button gets 10-pixel arcs.
        graphics.fillRoundRect(left, top, width, height, width / 6, width / 6);
        int color = 0xCCCCCC;
        switch (this.state) {
            case 1:
                color = 0xFFFFFF;
                break;
            default:
        }
        graphics.setColor(color);
        Font font = graphics.getFont();
        graphics.drawString(this.label,
                left + width / 2,
                top + height / 2 - font.getHeight() / 2,
                Graphics.HCENTER | Graphics.TOP);
    }

    public void handleTouch(int type, int x, int y) {
        if (!this.isVisible()) {
            return;
        }
        if (this.contains(x, y)) {
            // Inside the bounds a type 2 event clears the highlight and fires the listener while
            // any other type highlights; outside, only type 1 clears it.
            this.setState(type == 2 ? 0 : 1);
            if (type == 2) {
                this.listener.onPress(this);
            }
        } else {
            if (type == 1) {
                this.setState(0);
            }
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            markDirty();
        }
        this.state = state;
    }

    public void handleKey(int type) {
        if (type == 2) {
            this.setState(0);
            this.listener.onPress(this);
        } else {
            this.setState(1);
        }
    }
}
