/*
 * Holder for frame Bounds, a count and extra Bounds.
 */
package game22;

public final class SheetData {
    public Bounds[] frames;
    public int count;
    public Bounds[] extras;
}
