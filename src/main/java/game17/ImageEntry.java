package game17;

import javax.microedition.lcdui.Image;

/**
 * One image stored in the cache.
 */
public final class ImageEntry
{
    public long lastUsed;
    public Image image = null;
    public long created;

    public ImageEntry()
    {
        lastUsed = 0L;
        created = System.currentTimeMillis();
    }
}
