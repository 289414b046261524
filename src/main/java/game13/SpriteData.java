/*
 * Groups byte and short arrays for sprites, glyphs, frames and tiles as public fields, with no
 * logic.
 */
package game13;

public final class SpriteData
{
    public byte[] spriteBytes;
    public short[] glyphWidths;
    public short[] frameIndices;
    public byte[] jumpTable;
    public byte[] tileBytes;
}
