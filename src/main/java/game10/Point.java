package game10;

/**
 * Holds integer coordinates. The four-argument constructor ignores its fourth argument, and the
 * two-argument one leaves zPos at zero.
 */
public final class Point {

   public int zPos;
   public int yPos;
   public int xPos;

   public Point(int x, int y, int z, int extra) {
      this.xPos = x;
      this.yPos = y;
      this.zPos = z;
   }

   public Point(int x, int y) {
      this.xPos = x;
      this.yPos = y;
   }
}
