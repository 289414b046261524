/*
 * Plain holder for a public byte array of data.
 */
package game14;

public final class Payload
{
    public byte[] data;
    
    public Payload() {
        final SyncVector syncVector = new SyncVector();
        final SyncVector syncVector2 = new SyncVector();
    }
}
