/*
 * Pairs two SyncVector references; the constructor replaces the default vectors with those given.
 */
package game14;

public final class NodePair
{
  public SyncVector leftNode = new SyncVector();
  public SyncVector rightNode = new SyncVector();
  
  public NodePair(SyncVector left, SyncVector right)
  {
    this.leftNode = left;
    this.rightNode = right;
  }
}
