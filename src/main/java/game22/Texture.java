/*
 * Pairs an LCDUI Image with a long timestamp in two public mutable fields.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class Texture
{

    public Texture()
    {
    }

    public long timestamp;
    public Image image;
}
