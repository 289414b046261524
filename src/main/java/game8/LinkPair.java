package game8;

/**
 * Holds a pair of vectors.
 */
public final class LinkPair {
    
    /** First vector */
    public SynchronizedVector first = new SynchronizedVector();
    
    /** Second vector */
    public SynchronizedVector second;

    /**
     * Creates a link pair with existing vectors.
     *
     * @param first first vector to wrap
     * @param second second vector to wrap
     */
    public LinkPair(SynchronizedVector first, SynchronizedVector second) {
        this.second = new SynchronizedVector();
        this.first = first;
        this.second = second;
    }
}
