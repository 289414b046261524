/*
 * Base type for visual effects: step advances state and render draws onto a Canvas2D. Four shared
 * static vectors are created once, when the class loads.
 */
package game12;

public abstract class EffectBase
{
    public static SyncVector effects;
    public static SyncVector front;
    public static SyncVector back;
    public static SyncVector overlay;
    
    public abstract void step();
    
    public abstract void render(final Canvas2D canvas);
    
    static {
        EffectBase.effects = new SyncVector();
        EffectBase.front = new SyncVector();
        EffectBase.back = new SyncVector();
        EffectBase.overlay = new SyncVector();
    }
}
