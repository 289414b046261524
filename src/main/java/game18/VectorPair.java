/*
 * Holds two SynchronizedVector references; the constructor stores p as secondary and s as primary.
 */
package game18;

public final class VectorPair
{
	public SynchronizedVector primary;
	public SynchronizedVector secondary;

	public VectorPair(SynchronizedVector p, SynchronizedVector s)
	{
		this.secondary = new SynchronizedVector();
		this.primary = new SynchronizedVector();
		// The vectors created just above are replaced, so the caller's vectors are shared, not
		// copied.
		this.secondary = p;
		this.primary = s;
	}
}
