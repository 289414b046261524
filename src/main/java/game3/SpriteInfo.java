/*
 * Per-sprite grid indices, type id and label that Creature reads when updating and drawing.
 */
package game3;

public final class SpriteInfo {
    public int frameIndex;
    public int legIndex;
    public int armIndex;
    public int typeId;
    public String label;
    public String[][] frames;
}
