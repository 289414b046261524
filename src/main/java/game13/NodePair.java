/*
 * Pairs two SyncVector references as target and source; the constructor overwrites the default
 * vectors with its arguments.
 */
package game13;

public final class NodePair
{
    public SyncVector target = new SyncVector();
    public SyncVector source = new SyncVector();

    public NodePair(SyncVector target, SyncVector source)
    {
        this.target = target;
        this.source = source;
    }
}
