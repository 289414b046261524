/*
 * Holds one cached image, stamping its creation time on construction and starting lastUsed at
 * zero.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class ImageCacheEntry {

    public Image image;
    public long createdAt;
    public long lastUsed;

    public ImageCacheEntry() {
        lastUsed = 0;
        createdAt = System.currentTimeMillis();
    }

    {
        image = null;
    }
}
