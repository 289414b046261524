/*
 * Plain level record: names, type, units, sizes and frame id.
 */
package game14;

public final class Level2 {
  public String name;
  public byte type;
  public String[] names;
  public Unit3[] units;
  public int count;
  public int sizeA;
  public int frameId;
}
