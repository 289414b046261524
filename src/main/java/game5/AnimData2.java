/*
 * Parsed animation (part boxes, keyframes, frame order) plus creation and last-request times for
 * caching.
 */
package game5;

public final class AnimData2 {
    public TileData[] keyframes;
    public short[] sequence;
    public Box[] frameParts;
    public long createdAt;
    public long lastAccess;

    public AnimData2() {
        this.lastAccess = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
