package game4;

/**
 * Item used as cursor.
 */
public final class Cursor {

    /**
     * Index into the grid's layers.
     */
    public int index;

    public Creature linkedEntity;

    public Unit level;

    public boolean active;

    /**
     * Related grid.
     */
    public SpriteLayers grid;
    private static int opaqueGuard;

    /**
     * Returns the level of the grid layer at the current index.
     */
    public final int readLevel() {
        if (opaqueGuard != opaqueGuard) {
            int seed = opaqueGuard;
        }
        return grid.layers[index].level;
    }
}
