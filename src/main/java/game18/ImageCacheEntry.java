/*
 * Holds a cached Image along with its creation time, which is stamped at construction, and a
 * last-access time that starts at zero.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class ImageCacheEntry {
    public Image image;

    public long created;


    public ImageCacheEntry() {
        this.image = null;
        this.lastAccess = 0;
        this.created = System.currentTimeMillis();
    }

    public long lastAccess;


}
