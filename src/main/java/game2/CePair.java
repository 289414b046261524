/*
 * Pairs two SyncVector references in public mutable fields, set from the constructor arguments.
 */
package game2;

public final class CePair {
	public SyncVector first;
	public SyncVector second;

	public CePair(final SyncVector first, final SyncVector second) {
		super();
		this.first = new SyncVector();
		this.second = new SyncVector();
		this.first = first;
		this.second = second;
	}
}
