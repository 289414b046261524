/*
 * Pairs an array of Point3 values with an int count.
 */
package game20;

public final class ItemList {
   public Point3[] items;
   public int count;
}
