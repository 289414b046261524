/*
 * Base for drawable effects; AnimatedEffect instances are added to activeEffects and removed from
 * it when they end.
 */
package game18;

// Effect base class
public abstract class Effect
{
  public static ObjectList activeEffects = new ObjectList();
  public static ObjectList removedEffects;
  public static ObjectList newEffects;
  public static ObjectList reusableEffects = new ObjectList();
  
  public abstract void update();
  public abstract void render(ScaledGraphics g);
  
  static
  {
    newEffects = new ObjectList();
    removedEffects = new ObjectList();
  }
}
