/*
 * Base for overlays with update and draw hooks, plus four shared static lists; AnimatedOverlay
 * adds itself to and removes itself from active.
 */
package game19;

public abstract class Overlay2 {
   public static SyncVector active = new SyncVector();
   public static SyncVector queued;
   public static SyncVector pending;
   public static SyncVector idle = new SyncVector();

   public abstract void update();

   public abstract void draw(ScaledGraphics graphics);

   static {
      pending = new SyncVector();
      queued = new SyncVector();
   }
}
