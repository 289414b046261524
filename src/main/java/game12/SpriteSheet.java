/*
 * Parsed sprite sheet data. loadTime is stamped at creation for age checks, and lastUse starts at
 * zero.
 */
package game12;

public final class SpriteSheet
{
	public short[] sequence;
	public Box[] frames;
	public TileSet[] sprites;
	public long lastUse;
	public long loadTime;
	
	public SpriteSheet()
	{
		lastUse = 0L;
		loadTime = System.currentTimeMillis();
	}
}
