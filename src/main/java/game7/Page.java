/*
 * Holds a page number and a path whose "#" PageRef replaces.
 */
package game7;

public final class Page {
    public int pageNumber;
    public String path;
}
