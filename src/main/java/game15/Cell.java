/*
 * Holds a short offset plus a byte value and count, all zero by default.
 */
package game15;

public final class Cell {
  public short offset;
  public byte value;
  public byte count;
}
