/*
 * Base type for effects that are updated and painted. Four shared SyncVector lists are created
 * once, when the class loads.
 */
package game13;

public abstract class Effect2
{
    /**
     * SpriteEffect adds itself here in spawn and removes itself from here in update.
     */
    public static SyncVector effects;
    public static SyncVector backEffects;
    public static SyncVector frontEffects;
    public static SyncVector overlayEffects;
    
    public abstract void paint(final ScaledGraphics p0);
    
    public abstract void update();
    
    static {
        Effect2.effects = new SyncVector();
        Effect2.overlayEffects = new SyncVector();
        Effect2.frontEffects = new SyncVector();
        Effect2.backEffects = new SyncVector();
    }
}
