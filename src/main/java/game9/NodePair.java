/*
 * Holds two SyncVector references; the constructor replaces the vectors made by the field
 * initializers.
 */
package game9;

public final class NodePair {

	public SyncVector left = new SyncVector();
	public SyncVector right = new SyncVector();

	public NodePair(SyncVector left, SyncVector right) {
		this.left = left;
		this.right = right;
	}
}
