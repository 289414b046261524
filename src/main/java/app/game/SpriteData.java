/*
 * Holds five public arrays for sprite data; each starts null.
 */
package app.game;

public final class SpriteData {
    public byte[] frameBytes;
    public byte[] tagBytes;
    public short[] gapShorts;
    public short[] flagShorts;
    public byte[] jumpBytes;
}
