/*
 * Public-field holder; Target.drawProgress passes its rowIndex to SpriteSheet2.drawFrame.
 */
package app.game;

public final class Tile {

    public byte flags;
    public int weight;
    public int colIndex;
    public int rowIndex;
    public Target[] units;
    public String label;
    public String[] labels;
}
