package unnamed;

/**
 * Abstract base class for visual effects.
 * 
 * <p>This class provides shared collections of effects.</p>
 */
public abstract class Effect {
    /** Effects that are currently updated and drawn */
    public static SyncVector activeEffects = new SyncVector();
    
    public static SyncVector idleEffects = new SyncVector();
    
    public static SyncVector pausedEffects = new SyncVector();
    
    public static SyncVector stagingEffects = new SyncVector();

    /**
     * Updates the effect's state for animation.
     */
    public abstract void update();

    /**
     * Renders the effect to the provided graphics context.
     * 
     * @param g The graphics context to render to
     */
    public abstract void render(ScaledGraphics g);
}
