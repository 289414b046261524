/*
 * A mutable rectangle with a short origin and size, all set by the constructor.
 */
package unnamed;

public final class Rect2 {
   public short x;
   public short y;
   public short width;
   public short height;

   public Rect2(short x, short y, short width, short height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
