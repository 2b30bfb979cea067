/*
 * Base class for positioned UI elements, keeping left, right, top and bottom consistent with width
 * and height and tracking dirty and visible flags for repainting. Subclasses supply paintContent;
 * render clears the dirty flag and paints only while visible.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public int left;
    public int right;
    public int top;
    public int bottom;
    public int width;
    public int height;

    private volatile boolean dirty = true;
    private volatile boolean visible = true;

    protected Widget() {
    }

    protected Widget(int x, int y, int width, int height) {
        this.left = x;
        this.right = x + width;
        this.top = y;
        this.bottom = y + height;
        this.width = width;
        this.height = height;
    }

    public void setLeft(int x) {
        this.left = x;
        this.right = x + width;
    }

    /**
     * Edge setters move the widget without resizing it: setRight(100) on a 30-wide widget puts
     * left at 70.
     */
    public void setRight(int x) {
        this.right = x;
        this.left = x - width;
    }

    /**
     * Size setters keep left and top fixed and move the opposite edge.
     */
    public void setWidth(int w) {
        this.width = w;
        this.right = this.left + w;
    }

    public void setTop(int y) {
        this.top = y;
        this.bottom = y + height;
    }

    public void setBottom(int y) {
        this.bottom = y;
        this.top = y - height;
    }

    public void setHeight(int h) {
        this.height = h;
        this.bottom = this.top + h;
    }

    public void setSize(int w, int h) {
        setWidth(w);
        setHeight(h);
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        if (this.visible != old) {
            this.dirty = true;
        }
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void update() {
    }

    public void render(Graphics graphics) {
        // The flag is cleared even when hidden, so an invisible widget stops reporting dirty after
        // one render.
        this.dirty = false;
        if (this.visible) {
            this.paintContent(graphics);
        }
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Bounds are half-open: with left 10 and width 20, x 29 is inside but x 30 is not.
     */
    protected boolean contains(int x, int y) {
        return this.left <= x && x < this.right
                && this.top <= y && y < this.bottom;
    }

    protected abstract void paintContent(Graphics graphics);
}
