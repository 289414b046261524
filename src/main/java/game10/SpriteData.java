/*
 * Parsed sprite layout made of regions, sequences and part indices, stamped with its creation time
 * and the time of its last request.
 */
package game10;

public final class SpriteData {
    public long timestamp;
    public Rect[] regions;
    public MapData[] sequences;
    public short[] parts;
    public long lastRequestTime = 0;

    public SpriteData() {
        this.timestamp = System.currentTimeMillis();
    }
}
