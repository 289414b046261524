/*
 * Holds a single public byte array in data.
 */
package game22;

public final class ByteBlock {

	public byte[] data;

	public ByteBlock() {
		new SyncVector();
		new SyncVector();
	}
}
