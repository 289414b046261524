/*
 * Holds a cached image with its creation time, stamped when the entry is built, and a last-access
 * time that starts at zero.
 */
package game23;

import javax.microedition.lcdui.Image;

public final class CacheEntry {
    public Image image;
    public long creationTime;
    public long lastAccessTime;

    public CacheEntry() {
        image = null;
        lastAccessTime = 0L;
        creationTime = System.currentTimeMillis();
    }
}
