/*
 * Pairs an image with a creation timestamp taken at construction and a last-use time starting at
 * zero.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class CachedImage {

    public Image image = null;

    public long lastUsed;

    public long createdAt;

    public CachedImage() {
        this.lastUsed = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
