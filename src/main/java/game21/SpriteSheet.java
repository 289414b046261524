/*
 * Holds one sheet's rectangles, parts and frame order, with timestamps for request resends and
 * cache expiry.
 */
package game21;

public final class SpriteSheet {
	public long createdTime;
	public Point2[] frames;
	public short[] frameOrder;
	public TileData[] parts;
	public long lastRequest;

	public SpriteSheet() {
		lastRequest = 0;
		createdTime = System.currentTimeMillis();
	}
}
