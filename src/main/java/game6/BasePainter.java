/*
 * Declares the abstract drawing contract: a subclass takes origin, size, rotation, offset and
 * alpha settings and then paints itself onto a Graphics.
 */
package game6;

import javax.microedition.lcdui.Graphics;

public abstract class BasePainter {

	protected abstract void setOrigin(int x, int y);

	protected abstract void setSize(int width, int height);

	protected abstract void setRotation(int angle);

	protected abstract void setOffset(int x, int y);

	protected abstract void setAlpha(int alpha);

	protected abstract void paintTo(Graphics g);
}
