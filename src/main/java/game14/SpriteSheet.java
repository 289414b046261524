/*
 * Parsed sprite data: frame rectangles, parts of positioned entries and the index order of parts.
 * It also holds creation and last-request times that TimedEffect uses to evict and to throttle
 * requests.
 */
package game14;

public final class SpriteSheet
{
    public Bounds[] frames;
    public SpriteData[] parts;
    public short[] indices;
    public long lastAccess;
    public long createdAt;
    
    public SpriteSheet() {
        this.lastAccess = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
