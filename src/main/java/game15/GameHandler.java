/*
 * Abstract base whose subclasses supply positioning, sizing, alpha, filling, visibility and
 * painting onto a MIDP Graphics; it holds no state.
 */
package game15;

import javax.microedition.lcdui.Graphics;

public abstract class GameHandler {
	protected abstract void moveTo(int x, int y);

	protected abstract void resize(int width, int height);

	protected abstract void setAlpha(int alpha);

	protected abstract void fillArea(int width, int height);

	protected abstract void setVisibility(int state);

	protected abstract void paint(Graphics g);
}
