/*
 * Holds a cached image with a hit counter and its creation time in milliseconds.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class CachedImage {

    public Image image;
    public long createdAt;
    public long hits;

    public CachedImage() {
        this.image = null;

        this.hits = 0L;

        this.createdAt = System.currentTimeMillis();

    }

}
