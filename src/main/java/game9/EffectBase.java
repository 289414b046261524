/*
 * Base type for updatable, drawable effects sharing static vectors; AnimatedEffect.spawn adds to
 * effects, and update removes finished instances from it.
 */
package game9;

public abstract class EffectBase {
    public static SyncVector effects = new SyncVector();
    public static SyncVector staging = new SyncVector();
    public static SyncVector removals = new SyncVector();
    public static SyncVector deferred = new SyncVector();

    public abstract void update();
    public abstract void draw(ScaledGraphics gfx);
}
