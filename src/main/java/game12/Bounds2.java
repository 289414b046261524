/*
 * Holds a rectangle's four edges as public mutable shorts.
 */
package game12;

public final class Bounds2 {
   public short left;
   public short right;
   public short bottom;
   public short top;

   /**
    * Arguments run left, top, right, bottom, unlike the field order.
    */
   public Bounds2(short left, short top, short right, short bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
