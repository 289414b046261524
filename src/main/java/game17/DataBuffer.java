/*
 * Creates two SyncVector instances on construction without keeping them, and leaves the data array
 * null until it is assigned.
 */
package game17;

public final class DataBuffer {
    public byte[] data;

    public DataBuffer() {
        new SyncVector();
        new SyncVector();
    }
}
