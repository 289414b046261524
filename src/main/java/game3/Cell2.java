/*
 * Plain holder of a cell's kind, weight and level, with no behaviour.
 */
package game3;

public final class Cell2 {
  public byte kind;
  public short weight;
  public byte level;
}
