/*
 * Holds three public byte arrays and two short arrays, with no behavior of its own.
 */
package game7;

public final class SpriteData {
    public byte[] paletteBytes;
    public byte[] indexBytes;
    public byte[] pixelBytes;
    public short[] widthShorts;
    public short[] heightShorts;
}
