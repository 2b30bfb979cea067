/*
 * Container widget that paints a black background over its bounds and then each child in the order
 * added, so later children draw over earlier ones. update is forwarded to every child, and a panel
 * reports dirty if it or any child is dirty.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Panel extends Widget {

    private Vector children;

    public Panel(int width, int height) {
        super(0, 0, width, height);
        this.children = new Vector();
    }

    public void addChild(Widget child) {
        this.children.addElement(child);
    }

    public void update() {
        for (Enumeration enu = this.children.elements(); enu.hasMoreElements();) {
            Widget widget = (Widget) enu.nextElement();
            widget.update();
        }
    }

    protected void paintContent(Graphics graphics) {
        paintBackground(graphics);
        paintChildren(graphics);
    }

    public boolean isDirty() {
        // Rendering the panel renders every child, and Widget.render clears each one's flag, so
        // one repaint of the panel resets the whole tree.
        return super.isDirty() || hasDirtyChild();
    }

    private boolean hasDirtyChild() {
        for (Enumeration enu = this.children.elements(); enu.hasMoreElements();) {
            Widget widget = (Widget) enu.nextElement();
            if (widget.isDirty()) {
                return true;
            }
        }
        return false;
    }

    private void paintBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(left, top, width, height);
    }

    private void paintChildren(Graphics graphics) {
        for (Enumeration enu = this.children.elements(); enu.hasMoreElements();) {
            Widget widget = (Widget) enu.nextElement();
            widget.render(graphics);
        }
    }

}
