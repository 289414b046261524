/*
 * Abstract base for per-tick objects, with shared static lists for active, removed, incoming and
 * pooled entities; subclasses supply update and render.
 */
package game3;

public abstract class Entity {
    public static SyncVector active = new SyncVector();
    public static SyncVector removed;
    public static SyncVector incoming;
    public static SyncVector pool = new SyncVector();
    public abstract void update();

    static {
        incoming = new SyncVector();
        removed=new SyncVector();
    }

    public abstract void render(ScaledGraphics g);
}
