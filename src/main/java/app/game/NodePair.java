/*
 * Holds two SynchronizedVector references; the constructor overwrites both field initialisers with
 * the caller's head and tail.
 */
package app.game;

/**
 * A pair of synchronized vectors.
 */
public final class NodePair {
    public SynchronizedVector head = new SynchronizedVector();
    public SynchronizedVector tail;

    public NodePair(SynchronizedVector head, SynchronizedVector tail) {
        this.tail = new SynchronizedVector();
        this.head = head;
        this.tail = tail;
    }
}
