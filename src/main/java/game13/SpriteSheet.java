/*
 * Parsed sprite layout; a null sequence marks a pending request, and two timestamps drive eviction
 * and retries.
 */
package game13;

public final class SpriteSheet {
    public Particle2[] regions;
    public short[] sequence;
    public SpriteData[] frames;
    public long createdTime;
    public long lastUsed;

    public SpriteSheet() {
        this.lastUsed = 0L;
        this.createdTime = System.currentTimeMillis();
    }
}
