/*
 * Holds a raw byte payload; the constructor builds two vectors it does not keep.
 */
package game23;

public final class ResourceHolder {
    public byte[] data;

    public ResourceHolder() {
        new SyncVector();
        new SyncVector();
    }
}
