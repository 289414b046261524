/*
 * Abstract base listing the pointer, key and paint callbacks a subclass must implement, with paint
 * receiving an MIDP Graphics.
 */
package game17;

import javax.microedition.lcdui.Graphics;

public abstract class GraphicsAdapter {
   protected abstract void pointerPressed(int x, int y);

   protected abstract void pointerDragged(int x, int y);

   protected abstract void keyRepeated(int keyCode);

   protected abstract void pointerReleased(int x, int y);

   protected abstract void keyPressed(int keyCode);

   protected abstract void paint(Graphics g);
}
