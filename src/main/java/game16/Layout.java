/*
 * Groups an array of LayoutPart entries under an integer id.
 */
package game16;

public final class Layout {
   public LayoutPart[] parts;
   public int id;
}
