/*
 * Abstract drawing element. Subclasses take position, size, rotation, offset and alpha through
 * setters, then draw themselves onto an lcdui Graphics in paint.
 */
package game16;

import javax.microedition.lcdui.Graphics;

public abstract class Renderer {

    protected abstract void setPosition(int x, int y);

    protected abstract void setSize(int width, int height);

    protected abstract void setRotation(int angle);

    protected abstract void setOffset(int dx, int dy);

    protected abstract void setAlpha(int alpha);

    protected abstract void paint(Graphics g);

}
