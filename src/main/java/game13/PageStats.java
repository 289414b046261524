package game13;

/**
 * Mutable holder: id, current/max values, text defaulting to empty, source Task.
 */
public final class PageStats {
    public int id;
    public int current;
    public int max;
    public String text = "";
    public Task source;
}
