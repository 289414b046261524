/*
 * Holds a frame count and an array of GridPoint parts, with no behavior of its own.
 */
package game11;

public final class SpriteFrames
{
	public int frameCount;
	public GridPoint[] parts;
}
