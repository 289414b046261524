/*
 * Holds one cached image with its creation time, stamped at construction, and a hit counter.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class CacheEntry {
    public Image image;
    public long createdAt;
    public long hitCount;

    public CacheEntry() {
        image = null;
        hitCount = 0L;
        createdAt = System.currentTimeMillis();
    }
}
