/*
 * Holds an Image plus a hit count, recording the system time when each entry is constructed.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class ImageEntry
{
    public Image image;
    public long createdAt;
    public long hits;
    
    public ImageEntry()
    {
        this.image = null;
        this.hits = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
