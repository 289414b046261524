/*
 * Mutable item record with a label, a kind, a string grid and three World.sprites indices.
 */
package game13;

public final class ItemInfo
{
  public int rightFrame;
  public String[][] grid;
  public int frameA;
  public String label;
  public int kind;
  public int frameB;

}
