/*
 * Plain holder of five public arrays, each null until a caller assigns it.
 */
package game23;

public final class TileData
{
  public byte[] colorIndices;
  public byte[] alphaValues;
  public short[] vertexIndices;
  public short[] faceIndices;
  public byte[] extraData;
}
