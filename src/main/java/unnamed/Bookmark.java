/*
 * Plain mutable record tying a titled offset, count and depth to a Deal.
 */
package unnamed;

public final class Bookmark {
   public Deal owner;
   public String title = "";
   public int offset;
   public int count;
   public int depth;
}
