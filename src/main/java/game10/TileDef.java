/*
 * Plain data record: label, type id, three part indices, text table.
 */
package game10;

public final class TileDef {
  public int partIndexC;
  public String[][] textTable;
  public int partIndexA;
  public String label;
  public int typeId;
  public int partIndexB;
}
