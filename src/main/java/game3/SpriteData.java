/*
 * One animation model: parts and frames, a sequence of frame indices, the time of the last
 * request, and a creation time used to age the cache.
 */
package game3;

public final class SpriteData {
    public MotionState[] parts;
    public LevelData[] frames;
    public short[] sequence;
    public long lastFetch = 0;
    public long createdTime;

    /**
     * Stamped at construction, so a placeholder's age also counts from when it was created.
     */
    public SpriteData() {
        createdTime = System.currentTimeMillis();
    }
}
