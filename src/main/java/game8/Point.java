/*
 * Holds integer x, y and z coordinates; the two-argument constructor leaves z at zero.
 */
package game8;

public final class Point {

   public Point(final int x, final int y, final int z, final int blocked) {
      this.x = x;
      this.y = y;
      this.z = z;
   }


   public Point(final int x, final int y) {
      this.x = x;
      this.y = y;
   }


   public int y;
   public int z;
   public int x;
}
