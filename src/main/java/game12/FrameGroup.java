/*
 * Pairs an index with an array of Coords parts. The class holds data only.
 */
package game12;

public final class FrameGroup
{
	public int index;
    public Coords[] parts;
}
