/*
 * Plain holder for a short level and two byte fields, with no behavior.
 */
package game9;

public final class Cell {
  public short level;

  public byte count;

  public byte value;
}
