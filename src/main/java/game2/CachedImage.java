/*
 * Holds one cached image together with how often it was accessed and its creation time in
 * milliseconds.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public long accessCount = 0L;
    public Image image = null;
    public long createdAt;

    public CachedImage() {
        createdAt = System.currentTimeMillis();
    }
}
