package unnamed;

/**
 * POJO class holding a block of binary data.
 */
public final class DataBlock {
	/** Binary data of the block */
	public byte[] data;
	
	/**
	 * Creates a new DataBlock.
	 */
	public DataBlock() {
		new SyncVector();
		new SyncVector();
	}
}
