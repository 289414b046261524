/*
 * Pairs a target and a source SynchronizedVector; the constructor sets both fields to the
 * arguments as given.
 */
package game15;

public final class Edge {
    public SynchronizedVector target = new SynchronizedVector();
    public SynchronizedVector source;

    public Edge(SynchronizedVector target, SynchronizedVector source) {
        this.source = new SynchronizedVector();
        this.target = target;
        this.source = source;
    }
}
