/*
 * Mutable integer point. The four-argument constructor does not store extra, and the two-argument
 * one leaves z at 0.
 */
package game9;

public final class Point3 {
   public int x;
   public int y;
   public int z;

   public Point3(int x, int y, int z, int extra) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public Point3(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
