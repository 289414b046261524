/*
 * Refers to one Tile from the shared tiles table, together with a y value, a tile index and a
 * stride. tiles must be assigned before the first constructor call, and the constants table is
 * built at class load so the divisor used by the constructor is ready.
 */
package game22;

public final class TileRef {

	private static String encodedStrings;

	private static int[] constants;

	private static int guard;

	public int y;
	public int tileIndex;
	public short stride;
	public Tile tile;
	public static Tile[] tiles;

	public TileRef(byte colorIndex, int y, int offset, short stride) {
		// colorIndex selects the tile; a negative or too large value throws.
		this.tile = tiles[colorIndex];
		this.y = y;
		// Integer division truncates toward zero; for example, offset 20 over a divisor of 8 gives
		// 2.
		this.tileIndex = offset / constants[0];
		this.stride = stride;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] encoded) {
		if (guard != guard) guard = 0;
		// The trailing two bytes are the stored checksum.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};
		for (int pos = 0; pos < length; pos++) {
			decoded[pos] = (byte) ((encoded[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff) & 0xff);
		}
		int checksum = 0;
		for (int index = 0; index < length; index++) {
			// Multiplies by 31 per byte and masks to 16 bits before the comparison.
			checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
		}
		if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		if (guard != guard) guard = 0;
		String s = encodedStrings;
		// Leftover characters past a multiple of four are dropped.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initEncodedStrings() {
		if (guard != guard) guard = 0;
		encodedStrings = decodeString(new byte[] {});
	}

	static {
		// The string is set first because initConstants reads encodedStrings.
		initEncodedStrings();
		initConstants();
	}
}
