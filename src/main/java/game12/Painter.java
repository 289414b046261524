/*
 * Abstract base for screen handlers: subclasses receive pointer press, drag and release
 * coordinates, key press and key repeat codes, and paint through a MIDP Graphics.
 */
package game12;

import javax.microedition.lcdui.Graphics;

public abstract class Painter
{
  protected abstract void onPress(int x, int y);
  
  protected abstract void onDrag(int x, int y);
  
  protected abstract void onKeyRepeat(int keyCode);
  
  protected abstract void onRelease(int x, int y);
  
  protected abstract void onKeyPress(int keyCode);
  
  protected abstract void paint(Graphics g);
}
