package game20;

/**
 * Holds the display prefix, a numeric type code and a level for a page entry.
 */
public final class PageInfo {

    /** The display text in which "#" is replaced by the page number. */
    public String prefix;

    /** Numeric type code identifying the kind of page/section. */
    public int type;

    /** The level, which selects the fractional number format. */
    public int level;
}
