/*
 * Plain mutable holder for a position and a size.
 */
package game21;

public final class Point2 {
     public int x, y, width, height;
}
