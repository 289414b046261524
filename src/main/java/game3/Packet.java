/*
 * Holds a packet's raw bytes in the public data field.
 */
package game3;

public final class Packet {
    public byte[] data;

    public Packet() {
        SyncVector vector = new SyncVector();
        SyncVector vect2 = new SyncVector();
    }
}
