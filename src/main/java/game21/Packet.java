/*
 * Plain holder for a packet's type byte, integer id and flag byte.
 */
package game21;

public final class Packet {
   public byte type;
   public int id;
   public byte flags;

	public Packet() {
	}
}
