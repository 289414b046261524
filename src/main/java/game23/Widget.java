/*
 * Abstract contract for in-game widgets: subclasses supply position, size, alpha, offset and
 * layer, and paint onto an LCDUI Graphics.
 */
package game23;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏内widget基类。
 */
public abstract class Widget {

    protected abstract void setOrigin(int x, int y);

    protected abstract void setSize(int width, int height);

    protected abstract void setAlpha(int alpha);

    protected abstract void setOffset(int dx, int dy);

    protected abstract void setLayer(int layer);

    protected abstract void paintContent(Graphics g);
}
