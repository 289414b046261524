/*
 * Base type for effects that are updated and then drawn, sharing four static SyncVector lists that
 * are created once when the class loads.
 */
package game11;

public abstract class Effect {
    /**
     * SpriteEffect.spawn appends new effects here, and SpriteEffect.update removes effects from
     * here when they finish.
     */
    public static SyncVector activeEffects;
    public static SyncVector addQueue;
    public static SyncVector removeQueue;
    public static SyncVector idleQueue;

    public abstract void update();

    public abstract void render(ScaledGraphics graphics);

    static {
        activeEffects = new SyncVector();
        idleQueue = new SyncVector();

        addQueue = new SyncVector();

        removeQueue = new SyncVector();
    }
}
