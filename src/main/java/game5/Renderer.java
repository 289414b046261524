package game5;

import javax.microedition.lcdui.Graphics;

public abstract class Renderer
{
    protected abstract void onPressed(int x, int y);

    protected abstract void onDragged(int x, int y);

    protected abstract void onKeyPressed(int keyCode);

    protected abstract void onReleased(int x, int y);

    protected abstract void onKeyReleased(int keyCode);

    protected abstract void paint(Graphics g);
}
