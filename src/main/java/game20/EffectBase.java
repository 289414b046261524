/*
 * Base for effects that are updated and drawn each tick; the static vectors are shared by all
 * subclasses, and AnimatedEffect adds to and removes from activeEffects.
 */
package game20;

public abstract class EffectBase {
   public static GuardedVector activeEffects = new GuardedVector();
   public static GuardedVector pendingEffects;
   public static GuardedVector loadQueue = new GuardedVector();
   public static GuardedVector idleEffects;

   public abstract void update();

   public abstract void draw(ScaledGraphics graphics);

   static {
      pendingEffects = new GuardedVector();
      idleEffects = new GuardedVector();
   }
}
