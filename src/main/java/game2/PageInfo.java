/*
 * Holds a page's type, format code and "#"-marked label text, which PageLabel reads.
 */
package game2;

public final class PageInfo {
    public int type;
    public int format;
    public String label;
}
