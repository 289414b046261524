/*
 * Refers to one entry of the shared static tiles array, together with a y position, a tick count
 * and a variant. The constructor looks tileIndex up in tiles and converts duration to ticks by
 * dividing it by keyTable[0]. keyTable is built once in the static initializer from a checksummed
 * decoded text.
 */
package game8;

public final class TileRef {
	public Cell tile;
	public int y;
	public int ticks;
	public short variant;

	public TileRef(byte tileIndex, int y, int duration, short variant) {
		tile = tiles[tileIndex];
		this.y = y;
		// Integer division truncates toward zero; a zero keyTable[0] throws ArithmeticException.
		ticks = duration / keyTable[0];
		this.variant = variant;
	}
	/**
	 * Must be assigned before any TileRef is built, since the constructor indexes it directly.
	 */
	public static Cell tiles[];
	private static String textTable;
	private static int[] keyTable;
	private static int opaqueSeed;

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum
	private static String decodeString(byte data[]) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		int len = data.length - 2;
		byte out[] = new byte[len];
		byte key[] = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff)
					^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = chk * 31 + (out[i] & 0xff);
			chk &= 0xffff;
		}
		// The two trailing bytes form the expected checksum, high byte first.
		if (chk != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff))
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	// Packs every four characters of the decoded text into one int
	private static void initKeyTable() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		String s = textTable;
		int n = s.length() / 4;
		keyTable = new int[n];
		for (int i = 0; i < n; i++)
			keyTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

	}
	private static void initFields() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		textTable = decodeString(new byte[] {});
	}

	static {
		// initFields runs first so textTable is set when initKeyTable packs it.
		initFields();
		initKeyTable();
	}
}
