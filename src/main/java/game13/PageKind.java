package game13;

/**
 * Plain data for a page kind: type, style and label prefix.
 */
public final class PageKind {
    public int type;
    public int style;
    public String prefix;

}
