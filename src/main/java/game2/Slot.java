/*
 * Ties a grid, a renderer and an actor to one index; getValue reads the value at
 * grid.parts[index], so grid must be set and index in range.
 */
package game2;

public final class Slot {
    public boolean active;
    public Model grid;
    public int index;
    public Unit renderer;
    public Sprite2 actor;
    private static int opaqueInt;

    public final int getValue() {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        return this.grid.parts[this.index].value;
    }
}
