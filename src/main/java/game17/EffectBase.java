/*
 * Base type for drawable effects that update and render on each tick. Four shared SyncVector lists
 * are created once at class load, and subclasses add themselves to activeEffects to be updated and
 * drawn.
 */
package game17;

public abstract class EffectBase {
    public static SyncVector pendingEffects;
    public static SyncVector activeEffects;
    public static SyncVector idleEffects;
    public static SyncVector loadedEffects;

    /**
     * Called once per tick to advance state, and may remove the effect from activeEffects.
     */
    public abstract void update();

    public abstract void render(final ScaledGraphics p0);

    static {
        EffectBase.activeEffects = new SyncVector();
        EffectBase.loadedEffects = new SyncVector();
        EffectBase.pendingEffects = new SyncVector();
        EffectBase.idleEffects = new SyncVector();
    }
}
