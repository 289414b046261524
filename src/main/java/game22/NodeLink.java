/*
 * Pairs two SyncVectors; the constructor swaps the default vectors for the passed, shared ones.
 */
package game22;

public final class NodeLink {
   public SyncVector head = new SyncVector();
   public SyncVector tail = new SyncVector();

   public NodeLink(final SyncVector headNodes, final SyncVector tailNodes) {
      this.head = headNodes;
      this.tail = tailNodes;
   }
}
