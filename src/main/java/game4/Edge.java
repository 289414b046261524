/*
 * Pairs a source and a target SynchronizedVector; the constructor replaces the vectors created by
 * the field initializers.
 */
package game4;

public final class Edge {
    public SynchronizedVector source = new SynchronizedVector();
    public SynchronizedVector target = new SynchronizedVector();

    public Edge(SynchronizedVector source, SynchronizedVector target) {
        this.source = source;
        this.target = target;
    }
}
