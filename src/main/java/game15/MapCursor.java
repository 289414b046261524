/*
 * Indexes one part of a Stage; getLevel returns that part's level, so index must be valid for
 * tiles.parts.
 */
package game15;

public final class MapCursor {
    public Stage tiles;
    public int index;
    public boolean active;
    public Actor model;
    public Creature owner;

    public final int getLevel() {
        return tiles.parts[index].level;
    }
}
