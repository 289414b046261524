/*
 * Plain record for a unit type: labels, limits, size, cost and member units.
 */
package game8;

public final class UnitDef {
    public String title;
    public String[] labels;
    public byte  flags;
    public int    maxCount;
    public int    size;
    public Unit[]  units;
    public int    cost;
}
