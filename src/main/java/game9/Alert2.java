/*
 * Carries one alert record in public mutable fields, filled by the constructor, which also records
 * when the record was created. At class load, the static block decodes a byte array into
 * decodedTable and then packs that string into the int array constantTable. The constructor reads
 * the first entry of constantTable, so the table is ready before any instance is built.
 */
package game9;

public final class Alert2 {
	public String name = "";
	public short width;
	public short height;
	public int level;
	public String label;
	public ObjectList owner;
	public int count;
	public long createdAt;
	public byte flags;
	public int index;
	private static String decodedTable;
	// Only ever compared with itself, so the checks on it never fire.
	private static int opaqueSeed;
	private static int[] constantTable;

	static {
		initDecodedTable();
		initConstants();
	}

	/**
	 * Each argument overwrites the default set just above it, so createdAt is the only field not
	 * taken from the caller. It holds the wall-clock time in milliseconds at construction.
	 */
	public Alert2(String name, byte flags, short width, short height, int level, String label, ObjectList owner, int count, int index) {
		this.level = constantTable[0];
		this.label = "";
		this.owner = new ObjectList();
		this.count = constantTable[0];
		this.index = constantTable[0];
		this.name = name;
		this.width = width;
		this.height = height;
		this.level = level;
		this.label = label;
		this.owner = owner;
		this.count = count;
		this.index = index;
		createdAt = System.currentTimeMillis();
		this.flags = flags;
	}

	private static void initDecodedTable() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		decodedTable = decodeString(new byte[] {});
	}

	private static void initConstants() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		String source = decodedTable;
		// Every four chars make one big-endian int, and any chars left over after the last full
		// group of four are dropped. For example, a 9-char string gives two entries.
		int wordCount = source.length() / 4;
		constantTable = new int[wordCount];

		for (int i = 0; i < wordCount; i++) {
			constantTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		int dataLength = encoded.length - 2;
		byte[] decoded = new byte[dataLength];
		byte[] key = new byte[] {};

		for (int i = 0; i < dataLength; i++) {
			int value = encoded[i] & 255;
			value ^= i * 13 & 255;
			value ^= key[i * 7 + 3 & 15] & 255;
			value = value - (key[i & 15] & 255) & 255;
			decoded[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < dataLength; i++) {
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}

		int expected = (encoded[dataLength] & 255) << 8 | encoded[dataLength + 1] & 255;
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, dataLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
