/*
 * Record grouping an id, current value, maximum, display text and slot.
 */
package game5;

public final class StatBlock {
   public int id;
   public int value;
   public int max;
   public String text = "";
   public Slot2 slot;

}
