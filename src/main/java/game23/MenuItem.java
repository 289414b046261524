/*
 * Holds one menu entry: a label, a short code and level, and a locked flag whose default comes
 * from the class's number table. The static block decodes one string and parses it four characters
 * at a time into that table, so the table is ready before any instance field initializer reads it.
 */
package game23;

public final class MenuItem {
	public String label;
	/**
	 * Evaluated for each new instance before the constructor body runs. A nonzero numbers[0] makes
	 * new items start locked.
	 */
	public boolean locked = (numbers[0] != 0);
	public short level;
	public short code;

	private static int[] numbers;
	private static String encodedText;
	// Never assigned, so the checks on it are always false
	private static int guard;

	static {
		MenuItem.initStrings();
		MenuItem.initNumbers();
	}

	public MenuItem(String label, short code, short level) {
		this.code = code;
		this.level = level;
		this.label = label;
	}

	private static String decodeString(byte[] encodedData) {
		if (guard != guard) {
			int copy = guard;
		}
		int l = encodedData.length - 2;
		byte[] decoded = new byte[l];
		byte[] key = {};

		for (int i = 0; i < l; i++) {
			decoded[i] = (byte) ((((encodedData[i] & 255) ^ 13 * i & 255) ^ (key[3 + 7 * i & 15] & 255)) - (key[i & 15] & 255) & 255);
		}

		int hash = 0;
		for (int i2 = 0; i2 < l; ++i2) {
			hash = hash * 31 + (decoded[i2] & 255) & 65535;
		}

		int expectedHash = ((encodedData[l] & 255) << 8) | (encodedData[l + 1] & 255);
		if (hash != expectedHash) {
			return "";
		}

		try {
			return new String(decoded, 0, l, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		// The final two bytes are the checksum that decodeString compares, and the rest are run
		// through the per-byte key steps.
		encodedText = MenuItem.decodeString(new byte[] { (byte) 55, (byte) -73, (byte) 25, (byte) -53, (byte) 0,
				(byte) 0 });
	}

	private static void initNumbers() {
		if (guard != guard) {
			int copy = guard;
		}
		String text = encodedText;
		// Integer division ignores trailing characters beyond a multiple of four.
		int count = text.length() / 4;
		numbers = new int[count];
		// Four chars make one number, most significant first
		for (int index = 0; index < count; index++) {
			numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16
					| text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
		}
	}
}
