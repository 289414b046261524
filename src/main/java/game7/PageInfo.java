/*
 * Plain data holder for a page's title template, level and kind, read by PageLink.
 */
package game7;

public final class PageInfo {
    public String title;
    public int level;
    public int kind;
}
