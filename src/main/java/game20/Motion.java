/*
 * Holds a lane, a position and a speed as public mutable ints.
 */
package game20;

public final class Motion {
   public int lane;
   public int x;
   public int y;
   public int speed;
}
