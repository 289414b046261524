/*
 * Holds one public byte array named data and nothing else.
 */
package game8;

public final class DataBlock {
	public byte data[];

	public DataBlock() {
		new SynchronizedVector();
		new SynchronizedVector();
	}
}
