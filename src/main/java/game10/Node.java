/*
 * Plain record of count, kind, value, owning unit and non-null empty text.
 */
package game10;

public final class Node {
   public int count;
   public int kind;
   public int value;
   public Unit2 owner;
   public String text = "";
}
