/*
 * A mutable triple of integer coordinates with no behaviour.
 */
package game19;

public final class Point3 {
   public int x;
   public int y;
   public int z;
}
