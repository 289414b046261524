/*
 * Abstract drawing contract: subclasses supply drawing for a top, bottom, rows, cells and an
 * offset, plus a full pass onto a Graphics.
 */
package game2;

import javax.microedition.lcdui.Graphics;

public abstract class PaintHandler
{
	protected abstract void drawTop(int x, int y);
	protected abstract void drawBottom(int x, int y);
	protected abstract void drawRow(int y);
	protected abstract void drawCell(int x, int y);
	protected abstract void drawOffset(int offset);
	protected abstract void drawAll(Graphics g);
}
