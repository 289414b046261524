/*
 * Holds one animation's frame rectangles, tile sequences and play order, plus request and creation
 * timestamps.
 */
package game9;

public final class AnimData {

    public long requestedAt = 0;
    public long loadedAt;
    public Rect[] frames;
    public TileData[] sequences;
    public short[] frameOrder;
    public AnimData() {
        this.loadedAt = System.currentTimeMillis();
    }
}
