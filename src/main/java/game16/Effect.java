/*
 * Base type for effects that are updated and drawn, with static lists shared by every effect.
 */
package game16;

public abstract class Effect {
   /**
    * Live effects; AnimEffect adds itself on spawn and removes itself when it finishes.
    */
   public static SafeVector effects = new SafeVector();
   public static SafeVector pendingA;
   public static SafeVector pendingB;
   public static SafeVector pendingC = new SafeVector();

   static {
      pendingB = new SafeVector();
      pendingA = new SafeVector();
   }

   public abstract void update();

   public abstract void draw(ScaledGraphics graphics);
}
