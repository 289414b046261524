/*
 * Base for screens that receive pointer and key events and paint themselves with MIDP Graphics.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public abstract class Renderer
{
    protected abstract void onPointerPressed(int x, int y);

    protected abstract void onPointerDragged(int x, int y);

    protected abstract void onKeyPressed(int keyCode);

    protected abstract void onPointerReleased(int x, int y);

    protected abstract void onKeyReleased(int keyCode);

    protected abstract void paint(Graphics g);
}
