/*
 * Carries a byte array in its public data field.
 */
package game10;

public final class SaveBuffer {
    public byte[] data;

    public SaveBuffer() {
        new SyncVector();
        new SyncVector();
    }
}
