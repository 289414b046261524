/*
 * Plain holder pairing an lcdui Image with a long timestamp, with no behavior.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public Image image;
    public long timestamp;
}
