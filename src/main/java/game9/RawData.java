/*
 * Holds a single public byte array in its data field.
 */
package game9;

public final class RawData {
    public byte[] data;
    public RawData() {
        new SyncVector();
        new SyncVector();
    }
}
