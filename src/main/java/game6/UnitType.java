/*
 * Per-type record: three sheet indexes, label text, cells and type id.
 */
package game6;

public final class UnitType
{
   public int bodySheet;
   public int headSheet;
   public int legSheet;
   public String icon;
   public String[][] cells;
   public int typeId;
}
