/*
 * Holds a raw byte payload in a field that starts null.
 */
package game21;

public final class DataPacket {
	
	public byte[] data;
	public DataPacket() {
		data = null;
		new SyncVector();
		new SyncVector();
	}
}
