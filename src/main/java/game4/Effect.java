/*
 * Base for drawable effects: subclasses implement update and draw, and static shared vectors hold
 * effect lists, into which AnimatedEffect adds itself via effects.
 */
package game4;

public abstract class Effect {
   public static SynchronizedVector effects = new SynchronizedVector();
   public static SynchronizedVector pendingEffects = new SynchronizedVector();
   public static SynchronizedVector activeEffects = new SynchronizedVector();
   public static SynchronizedVector idleEffects = new SynchronizedVector();

   public abstract void update();

   public abstract void draw(ScaledGraphics graphics);
}
