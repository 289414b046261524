/*
 * Declares abstract hooks through which a subclass receives origin, extent, radius, clip and alpha
 * settings and paints onto an MIDP Graphics.
 */
package game14;

import javax.microedition.lcdui.Graphics;

public abstract class GameListener {

    protected abstract void setOrigin(int originX, int originY);

    protected abstract void setExtent(int maxCamera, int cameraMove);

    protected abstract void setRadius(int spriteRadius);

    protected abstract void setClip(int cacheWidth, int cacheHeight);

    protected abstract void setAlpha(int alpha);

    protected abstract void paintTo(Graphics graphics);

}
