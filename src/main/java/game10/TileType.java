/*
 * Format string and type code that Tile3.getLabel uses to build its label.
 */
package game10;

public final class TileType {
    public String format;
    public int type;
}
