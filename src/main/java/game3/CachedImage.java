/*
 * Holds an image together with a long stamp value.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class CachedImage
{
    public Image image;
    public long stamp;
}
