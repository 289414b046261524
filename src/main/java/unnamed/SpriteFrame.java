/*
 * Mutable pair of an Image and a long timestamp, with no behaviour.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    public long timestamp;
    public Image image;
}
