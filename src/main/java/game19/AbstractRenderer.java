/*
 * Declares the callbacks that a concrete screen must supply: pointer press, drag and release, key
 * press and release, and painting onto a Graphics.
 */
package game19;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractRenderer {
    protected abstract void pointerPressed(int x, int y);
    protected abstract void pointerDragged(int x, int y);
    protected abstract void keyPressed(int keyCode);
    protected abstract void pointerReleased(int x, int y);
    protected abstract void keyReleased(int keyCode);
    protected abstract void paint(Graphics g);
}
