/*
 * Holds an index into a Layout's entries, plus a target, a model and an active flag.
 */
package game6;

public final class LevelState {
    public Layout levels;
    public int index;
    private static int opaqueZero;
    public Actor2 target;
    public Unit model;
    public boolean active;

    public final int currentLevelValue() {
        if (opaqueZero == opaqueZero) {
        }
        // levels must be non-null and index must be within entries, or this lookup throws.
        LevelData current = this.levels.entries[this.index];
        return current.level;
    }
}
