/*
 * Pairs an Image with a long time stamp and holds no behaviour.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class TileFrame {
    public Image image;
    public long timeStamp;
}
