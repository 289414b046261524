/*
 * Holds a cached image together with its last-use time, which starts at zero, and its creation
 * time.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class CacheEntry {
    public Image image;
    public long lastUsed;
    public long createdAt;

    public CacheEntry() {
        this.image = null;
        this.lastUsed = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
