/*
 * Parsed sprite frames, tile layouts and play order, stamped with the time it was built and the
 * time of the last request.
 */
package game11;

public final class SpriteData {
    public short[] sequence;
    public Transform[] frames;
    public TileData[] animations;
    public long loadedAt;
    /**
     * SpriteEffect.update stamps this when it sends a request, and waits 3000 ms before asking
     * again while sequence is still null.
     */
    public long lastUsed = 0L;

    public SpriteData() {
        loadedAt = System.currentTimeMillis();
    }
}
