/*
 * Plain mutable holder of a handler, text, depth and size; text starts empty.
 */
package game12;

public final class Bounds
{
  public TaskItem handler;
  public String text = "";
  public int depth;
  public int width;
  public int height;
}
