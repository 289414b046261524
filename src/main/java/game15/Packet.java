/*
 * Carries one raw byte payload in its public data field.
 */
package game15;

public final class Packet {
	public byte[] data;

	public Packet() {
		SynchronizedVector v = new SynchronizedVector();
		SynchronizedVector v2 = new SynchronizedVector();
	}
}
