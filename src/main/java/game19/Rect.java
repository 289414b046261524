/*
 * Mutable rectangle with public int position and size fields, and no methods.
 */
package game19;

public final class Rect {
 public int width;
 public int height;
 public int y;
 public int x;

}
