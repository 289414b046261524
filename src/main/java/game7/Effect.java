/*
 * Base type for visual effects: subclasses implement update and render and share four static
 * SyncVector lists, of which SpriteEffect uses effects.
 */
package game7;

public abstract class Effect {
   public static SyncVector effects = new SyncVector();
   public static SyncVector pendingEffects;
   public static SyncVector removedEffects;
   public static SyncVector idleEffects = new SyncVector();

   public abstract void update();

   public abstract void render(ScaledGraphics graphics);

   static {
      removedEffects = new SyncVector();
      pendingEffects = new SyncVector();
   }
}
