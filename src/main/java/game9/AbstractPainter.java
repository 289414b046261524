/*
 * Defines an abstract painter: subclasses take origin, bounds, angle, offset and alpha through
 * setters and draw onto a Graphics in paint.
 */
package game9;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractPainter {
	protected abstract void setOrigin(int originX, int originY);

	protected abstract void setBounds(int boundsA, int boundsB);

	protected abstract void setAngle(int angle);

	protected abstract void setOffset(int offsetX, int offsetY);

	protected abstract void setAlpha(int alpha);

	protected abstract void paint(Graphics graphics);
}
