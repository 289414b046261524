/*
 * Holds a payload byte array; the constructor builds two SyncVectors and discards them.
 */
package game13;

public final class DataPacket
{
    public byte[] payload;
    
    public DataPacket() {
        new SyncVector();
        new SyncVector();
    }
}
