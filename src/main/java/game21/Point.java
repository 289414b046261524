/*
 * Plain mutable holder for x and y coordinates plus an index.
 */
package game21;

public final class Point {
   public int x;
   public int y;
   public int index;

   public Point() {
   }
}
