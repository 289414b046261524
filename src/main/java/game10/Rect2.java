/*
 * Holds a rectangle's four edges as public mutable shorts, all assigned by the constructor.
 */
package game10;

public final class Rect2
{

   public Rect2(short left, short top, short right, short bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   public short left;
   public short right;
   public short bottom;
   public short top;
}
