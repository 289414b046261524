/*
 * Abstract drawing contract: subclasses receive origin, size, alpha, offset and index through the
 * setters and draw themselves onto an LCDUI Graphics in paint.
 */
package game3;

import javax.microedition.lcdui.Graphics;

public abstract class Renderer {
	protected abstract void setOrigin(int x, int y);

	protected abstract void setExtent(int width, int height);

	protected abstract void setAlpha(int alpha);

	protected abstract void setOffset(int dx, int dy);

	protected abstract void setIndex(int index);

	protected abstract void paint(Graphics g);
}
