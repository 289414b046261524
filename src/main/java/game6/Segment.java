/*
 * Pairs start and end SyncVectors, storing the references it is given.
 */
package game6;

public final class Segment
{
	public SyncVector end;

	public SyncVector start;

	public Segment(SyncVector start, SyncVector end)
	{
		this.start = new SyncVector();
		this.end = new SyncVector();
		this.start = start;
		this.end = end;
	}

}
