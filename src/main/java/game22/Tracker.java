package game22;

public final class Tracker {
    public FrameTable map;

    public boolean active;

    public Unit world;

    /**
     * Index of the map entry in use.
     */
    public int index;

    public Actor target;

    private static int guard;

    /**
     * x of the map entry at the current index.
     */
    public final int currentX() {
        if (guard != guard) { int snapshot = guard; }
        return map.entries[index].x;
    }
}
