/*
 * Holds an int level plus a byte tag and a byte count, each of which can only hold -128 to 127.
 */
package game15;

public final class Slot {
    public int level;
    public byte tag;
    public byte count;
}
