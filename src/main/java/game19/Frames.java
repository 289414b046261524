/*
 * Holds a cell count and an array of Point3 cells.
 */
package game19;

public final class Frames {
   public int count;
   public Point3[] cells;
}
