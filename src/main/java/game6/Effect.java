/*
 * Base for drawable effects: subclasses implement update and draw, and static vectors hold effect
 * instances, such as the activeEffects list SpriteEffect joins.
 */
package game6;

public abstract class Effect {
   public static SyncVector activeEffects = new SyncVector();
   public static SyncVector pausedEffects;
   public static SyncVector idleEffects = new SyncVector();
   public static SyncVector ephemeralEffects;

   static {
      pausedEffects = new SyncVector();
      ephemeralEffects = new SyncVector();
   }

   public abstract void update();

   public abstract void draw(ScaledGraphics graphics);
}
