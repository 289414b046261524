/*
 * Holds one image slot with the wall-clock creation time; the image starts null and lastAccess
 * starts at zero.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public Image image;
    public long lastAccess;
    public long createdAt;

    public CachedImage() {
        this.image = null;
        this.lastAccess = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
