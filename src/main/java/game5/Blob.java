/*
 * Pairs a byte array with an int position field.
 */
package game5;

public final class Blob {
    public byte[] data;
    public int pos;

    public Blob() {
        new SyncVector();
        new SyncVector();
    }
}
