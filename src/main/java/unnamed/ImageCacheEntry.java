package unnamed;

import javax.microedition.lcdui.Image;

// cache entry holding an image together with its creation and last-access times
public final class ImageCacheEntry
{
    // cached image; null until set
    public Image image = null;

    // creation time in milliseconds
    public long createdAt;

    // last access time in milliseconds (0 = not yet accessed)
    public long lastAccessed;

    // sets lastAccessed to 0 and createdAt to the current time
    public ImageCacheEntry()
    {
        this.lastAccessed = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
