package game5;

public final class Blob {
    public byte[] data;

    public Blob() {
        new SyncVector();
        new SyncVector();
    }
}
