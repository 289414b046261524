/*
 * Holds an x,y point with an opacity byte, plus mode and index values whose defaults come from a
 * static key table. The static initializer decodes a text with decodeString, and initKeyTable
 * packs it into ints. The constructors only set x, y and optionally opacity, truncated to a byte.
 */
package game8;

public final class Position2 {
	public int y;
	public int x;
	public byte opacity;
	public byte mode = (byte) keyTable[0];
	public short index = (short) keyTable[1];

	public Position2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Position2(int x, int y, int opacity) {
		this.x = x;
		this.y = y;
		this.opacity = (byte) opacity;
	}

	public Position2() {
	}
	private static String textTable;
	private static int[] keyTable;
	private static int opaqueSeed;

	static {
		// initFields must run first because initKeyTable reads textTable, and both finish before
		// any constructor applies the mode and index defaults.
		initFields();
		initKeyTable();
	}

	private static void initFields() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		textTable = decodeString(new byte[] {});
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum
	private static String decodeString(byte data[]) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		int len = data.length - 2;
		byte out[] = new byte[len];
		byte key[] = new byte[16];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff)
					^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
		}

		// Rolling checksum kept to 16 bits: bytes 1 and 2 give 1*31+2 = 33, which must match the
		// trailing pair 0, 33.
		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = chk * 31 + (out[i] & 0xff);
			chk &= 0xffff;
		}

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
		// Characters past the last full group of four are ignored; a ten-character text gives two
		// ints.
		int n = s.length() / 4;
		keyTable = new int[n];
		for (int i = 0; i < n; i++)
			keyTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

	}
}
