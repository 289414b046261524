/*
 * Plain mutable record of position, speed and a variant value.
 */
package game7;

public final class Bounds {
   public int y;
   public int speed;
   public int x;
   public int variant;
}
