/*
 * Holds integer coordinates; the four-argument constructor ignores its last argument, and the
 * two-argument one leaves z at zero.
 */
package game5;

public final class Point {
   public int x;
   public int y;
   public int z;

   public Point(int x, int y, int z, int ignored) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
