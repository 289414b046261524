/*
 * Plain record of a definition's label, kind and three World.grids indices.
 */
package game4;

public final class UnitDef {
    public String label;
    public int kind;
    public int partIndexA;
    public int partIndexB;
    public int partIndexC;
    public String[][] frameNames;
}
