/*
 * Holds one sprite's parsed animation and the times it was loaded and last requested.
 */
package game22;

public final class AnimationSet {

	public long loadedAt = System.currentTimeMillis();
	public short[] sequence;
	public Position3[] frames;
	public SpriteData[] parts;
	public long lastRequest = 0;
}
