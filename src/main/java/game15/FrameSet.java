/*
 * Holds one parsed animation sheet, with lastUsed and createdAt stamps for Animation's retries and
 * eviction.
 */
package game15;

public final class FrameSet
{
    public TileData[] parts;

    public Point2[] frames;

    public short[] indices;

    public long lastUsed;

    public long createdAt;

    public FrameSet()
    {
        this.lastUsed = 0;
        this.createdAt = System.currentTimeMillis();
    }
}
