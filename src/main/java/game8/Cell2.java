/*
 * Holds a cell's byte value, byte count and short width as public fields.
 */
package game8;

public final class Cell2
{
   public byte value;
   public byte count;
   public short width;
}
