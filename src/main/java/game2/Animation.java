/*
 * Holds one parsed animation: part rectangles, frames, playback order and timing stamps.
 */
package game2;

public final class Animation {
    public long timestamp;
    public Body[] parts;
    public ChunkData[] frames;
    public short[] sequence;
    public long lastUpdate = 0;

    public Animation() {
        timestamp = System.currentTimeMillis();
    }
}
