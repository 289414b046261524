/*
 * Abstract base for effects that are driven through update and render calls. Four shared static
 * lists hold effect instances; SpriteEffect adds itself to activeList and removes itself from it.
 */
package game10;

public abstract class Effect {
    public static SyncVector activeList = new SyncVector();
    public static SyncVector pendingList;
    public static SyncVector removedList;
    public static SyncVector queuedList = new SyncVector();

    static {
        removedList = new SyncVector();
        pendingList = new SyncVector();
    }

    public abstract void update();

    public abstract void render(ScaledGraphics scaledGraphics);
}
