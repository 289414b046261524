/*
 * Plain holder for one parsed sprite: frame rectangles, tile sequences, the sequence order, and
 * creation and last-request times.
 */
package game17;

public final class CachedSprite {
    public long timestamp;
    public long lastUsed;
    public Metrics[] frames;
    public TileData[] sequences;
    public short[] indices;

    public CachedSprite() {
        this.lastUsed = 0L;
        this.timestamp = System.currentTimeMillis();
    }
}
