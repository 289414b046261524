/*
 * Data holder for grid layout figures such as counts, origin, cell size, margins, spacing and
 * padding.
 */
package game4;

public final class Metrics {
    public int rowCount, colCount;
    public int originX, originY;
    public int cellWidth, cellHeight;
    public int totalWidth, totalHeight;
    public int marginLeft, marginTop;
    public int spacing;
    public int paddingRight, paddingBottom;
}
