/*
 * Plain data holder for an int level and two byte fields, count and mode.
 */
package unnamed;

public final class ByteTriple {
   public int level;
   public byte count;
   public byte mode;
}
