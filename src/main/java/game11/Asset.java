/*
 * Holds one image together with a long timestamp in public mutable fields.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class Asset {
    public long timestamp;
    public Image image;
}
