/*
 * Plain record of a kind byte, a flags byte and an int id.
 */
package game17;

public final class Sample {
	public byte kind;

	public byte flags;

	public int id;
}
