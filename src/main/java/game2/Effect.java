/*
 * Abstract base for effects that can be updated and drawn; its static vectors are shared by every
 * effect, and SpriteEffect adds itself to and removes itself from activeEffects.
 */
package game2;

public abstract class Effect {
    public static SyncVector activeEffects = new SyncVector();
    public static SyncVector removedEffects;
    public static SyncVector pendingEffects;
    public static SyncVector idleEffects = new SyncVector();

    public abstract void update();

    public abstract void draw(ScaledGraphics g);

    static {
        pendingEffects = new SyncVector();
        removedEffects = new SyncVector();
    }
}
