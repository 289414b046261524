/*
 * Holds an actor's layout, part index, target, model and active flag, and reads the layer index of
 * its own part from that layout.
 */
package game23;

public final class Actor {
    private static int opaqueInt;
    public SpriteLayout level;
    public int index;
    public Creature target;
    public Unit model;
    public boolean active;

    public final int getLayerIndex() {
        int nk = opaqueInt;
        if (nk != opaqueInt) {
            nk = opaqueInt;
        }
        return this.level.parts[this.index].index;
    }
}
