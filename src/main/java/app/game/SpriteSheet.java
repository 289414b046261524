/*
 * Parsed sheet layout with a creation timestamp and the time of its last data request.
 */
package app.game;

public final class SpriteSheet {

    public Position2[] frames;

    public SpriteData[] layers;

    public short[] indices;

    public long timestamp;

    public long lastAccess = 0;

    public SpriteSheet() {
        this.timestamp = System.currentTimeMillis();
    }
}
