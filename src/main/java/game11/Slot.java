/*
 * Ties a player and a target unit to one part of a sprite set, and getLayer reads that part's
 * layer.
 */
package game11;

public final class Slot {
    public SpriteFrames sprites;
    public int index;
    public Unit target;
    public boolean active;
    private static int opaqueGuard;
    public Player owner;

    public final int getLayer() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }

        // sprites must be set and index must be a valid position in sprites.parts.
        return this.sprites.parts[this.index].layer;
    }
}
