/*
 * Holds a cursor's place in a map of parts, plus its active flag, target actor and listener;
 * getLevel reads the delay field of the part at index.
 */
package game12;

public final class MapCursor {
    public boolean active;
    public int index;
    public FrameGroup map;
    public Actor target;
    public Player listener;

    private static int opaqueSeed2;

    public final int getLevel() {
        int markA = opaqueSeed2;
        // index must lie within map.parts, or this array access throws.
        return this.map.parts[this.index].delay;
    }
}
