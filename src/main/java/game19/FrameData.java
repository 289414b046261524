/*
 * Plain holder of five public byte and short arrays, with no behavior.
 */
package game19;

public final class FrameData{
    public byte[] tileBytes;

    public short[] flagShorts;

    public short[] glyphShorts;

    public byte[] stepBytes;

    public byte[] paletteBytes;

}
