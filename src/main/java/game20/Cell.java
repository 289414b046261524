/*
 * Holds one map cell, whose height is read from its terrain's items at its own index.
 */
package game20;

public final class Cell {
    public Animation2 terrain;
    public int index;
    public Unit actor;
    public boolean active;
    private static int opaque;
    public Player palette;

    public final int getLevel() {
        if (opaque != opaque) {
            int n = opaque;
        }
        // Needs terrain set and index inside its items array.
        return this.terrain.items[this.index].z;
    }
}
