/*
 * Plain holder pairing a level with a low and a high byte value.
 */
package game5;

public final class Counters {
	public int level;
	public byte low;
	public byte high;
}
