/*
 * Abstract base for effects advanced by update and drawn by render with a Painter. The four shared
 * vectors are built once at class load. TimedEffect.spawn adds effects to activeEffects, and
 * TimedEffect.update removes them from it.
 */
package game14;

public abstract class Effect
{
    public static SyncVector activeEffects;
    public static SyncVector pendingEffects;
    public static SyncVector queuedEffects;
    public static SyncVector idleEffects;
    
    public abstract void render(final Painter p0);
    
    public abstract void update();
    
    static {
        Effect.activeEffects = new SyncVector();
        Effect.idleEffects = new SyncVector();
        Effect.queuedEffects = new SyncVector();
        Effect.pendingEffects = new SyncVector();
    }
}
