/*
 * Abstract drawable: subclasses take position, size, rotation, scroll offset and alpha through
 * these hooks, and draw themselves in paint.
 */
package game7;

import javax.microedition.lcdui.Graphics;

public abstract class Painter {
    protected abstract void moveTo(int x, int y);

    protected abstract void resize(int w, int h);

    protected abstract void setRotation(int angle);

    protected abstract void scrollBy(int dx, int dy);

    protected abstract void setAlpha(int alpha);

    protected abstract void paint(Graphics g);
}
