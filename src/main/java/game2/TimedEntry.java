/*
 * Plain data record with a public label, title, level range, counts, rank, kind and attribute
 * list, stamped with its creation time. The constructor first fills defaults, taking its integer
 * defaults from intTable[0], then overwrites each one with its argument, so those defaults matter
 * only while it runs. At class load a byte array is decoded to encodedData, which is packed four
 * chars per int into intTable.
 */
package game2;

public final class TimedEntry {
	public String label;
	public String title;
	public short minLevel;
	public short maxLevel;
	public int count;
	public int quantity;
	public int rank;
	public byte kind;
	public SyncVector attributes;
	public long createdAt;
	private static String encodedData;
	private static int guardValue;
	private static int[] intTable;

	static {
		// initIntTable reads encodedData, so initEncodedData must run first. A string shorter than
		// four chars yields an empty table.
		initEncodedData();
		initIntTable();
	}

	public TimedEntry(String label, byte kind, short minLevel, short maxLevel, int count, String title,
			SyncVector attributes, int quantity, int rank) {
		this.label = "";
		this.count = intTable[0];
		this.title = "";
		this.attributes = new SyncVector();
		this.quantity = intTable[0];
		this.rank = intTable[0];
		this.label = label;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.count = count;
		this.title = title;
		// The attributes argument is stored as given and replaces the SyncVector created above.
		this.attributes = attributes;
		this.quantity = quantity;
		this.rank = rank;
		// createdAt is milliseconds since the epoch, taken from System.currentTimeMillis at
		// construction.
		this.createdAt = System.currentTimeMillis();
		this.kind = kind;
	}

	private static void initEncodedData() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		byte[] data = new byte[] {};
		encodedData = decodeString(data);
	}

	/**
	 * Each group of four chars becomes one big-endian int, for example 'A','B','C','D' gives
	 * 0x41424344.
	 */
	private static void initIntTable() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		String key = encodedData;
		int count = key.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = key.charAt(i * 4) << 24 | key.charAt(i * 4 + 1) << 16 | key.charAt(i * 4 + 2) << 8
					| key.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		int length = data.length - 2;
		byte[] decrypted = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			decrypted[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum = sum * 31 + (decrypted[i] & 0xFF) & 0xFFFF;
		}
		int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
		if (sum != checksum) {
			return "";
		}
		try {
			return new String(decrypted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
