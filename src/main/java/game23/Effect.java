/*
 * Base for effects that are updated and drawn; spawned effects sit in the shared static effects
 * list, which subclasses add to and remove from.
 */
package game23;

public abstract class Effect {

   public static SyncVector effects = new SyncVector();
   public static SyncVector pool = new SyncVector();
   public static SyncVector queue;
   public static SyncVector pendingEffects;

   public abstract void update();

   public abstract void render(ScaledGraphics graphics);

   static {
      queue = new SyncVector();
      Effect.pendingEffects = new SyncVector();
   }
}
