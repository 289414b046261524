/*
 * Holds public tile arrays for ids, flags, x and y positions, and data.
 */
package game12;

public final class TileSet
 {
  public byte[] tileIds;
  public byte[] tileFlags;
  public short[] tileX;
  public short[] tileY;
  public byte[] tileData;
 }
