/*
 * Plain mutable holder of per-item state whose label starts as an empty string rather than null.
 */
package game8;

public final class ItemState2 {
      public ItemState owner;
      public int       amount;
      public int       slot;
      public int       count;
      public String    label = "";
}
