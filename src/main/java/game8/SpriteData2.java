package game8;

/**
 * Parsed sprite layout; loadedAt is stamped at construction and lastRequest starts at zero.
 */
public final class SpriteData2 {
	public long loadedAt;
	public Coords frames[];
	public SpriteData anims[];
	public short order[];

	public SpriteData2() {
		lastRequest = 0L;
		loadedAt = System.currentTimeMillis();
	}
	public long lastRequest;
}
