/*
 * Abstract hooks that a subclass implements to take position, size, depth, offset and level, and
 * to paint through a MIDP Graphics.
 */
package game8;

import javax.microedition.lcdui.Graphics;

public abstract class Painter {
    protected abstract void setOrigin(int x, int y);

    protected abstract void setExtent(int width, int height);

    protected abstract void setDepth(int depth);

    protected abstract void setOffset(int dx, int dy);

    protected abstract void setLevel(int level);

    protected abstract void paintContent(Graphics g);
}
