/*
 * Plain record of thirteen mutable int fields and no methods; Group keeps arrays of these.
 */
package game7;

public final class UnitStats {
    public int count;
    public int spacing;
    public int offsetX;
    public int offsetY;
    public int width;
    public int factor;
    public int colCount;
    public int rowCount;
    public int rangeMin;
    public int rangeMax;
    public int padding;
    public int rate;
    public int limit;
}
