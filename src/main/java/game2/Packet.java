/*
 * Holds a packet's raw bytes in a single public array.
 */
package game2;

public final class Packet {
    public byte[] data;

    public Packet() {
        new SyncVector();
        new SyncVector();
    }
}
