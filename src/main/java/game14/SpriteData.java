/*
 * Plain holder of two short arrays and three byte arrays, with no behavior.
 */
package game14;

public final class SpriteData
{
  public short[] primaryShorts;
  public short[] secondaryShorts;
  public byte[] primaryBytes;
  public byte[] secondaryBytes;
  public byte[] extraBytes;
}
