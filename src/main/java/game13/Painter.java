/*
 * Abstract contract for drawable elements: subclasses receive position, size, alpha, offset and
 * layer settings, then draw themselves onto an LCDUI Graphics.
 */
package game13;

import javax.microedition.lcdui.Graphics;

public abstract class Painter {
    protected abstract void setPosition(int x, int y);

    protected abstract void setSize(int width, int height);

    protected abstract void setAlpha(int alpha);

    protected abstract void setOffset(int dx, int dy);

    protected abstract void setLayer(int layer);

    protected abstract void paintContent(Graphics g);
}
