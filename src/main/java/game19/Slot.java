/*
 * Plain data holder for a level value with type and count bytes.
 */
package game19;

public final class Slot {
   public int level;
   public byte type;
   public byte count;
}
