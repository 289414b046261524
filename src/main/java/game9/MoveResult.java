/*
 * Holds the outcome of one TileMover.step call: the tile index it settled on (direction), whether
 * a selection fired that frame (flipped), and whether a drag is still being tracked (moving). At
 * class load, an embedded byte array is decoded into text and unpacked into an int table, and a
 * new instance takes its starting direction and flipped values from the table's first two entries.
 */
package game9;

public final class MoveResult {
	public int direction;
	public boolean flipped;
	public boolean moving;
	private static int[] lookupTable;
	private static int guardValue;
	private static String encodedStrings;

	static {
		initEncodedStrings();
		initLookup();
	}

	public MoveResult() {
		this.direction = lookupTable[0];
		this.flipped = lookupTable[1] != 0;
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeText(byte[] encoded) {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] keyArr = new byte[] {};

		for (int i = 0; i < length; ++i) {
			// Each byte is XORed with a position mask and a key byte, then a second key byte is
			// subtracted, and the result is kept to 8 bits.
			int ev = encoded[i] & 0xFF;
			// The position mask wraps at 256, so i = 20 gives 260 & 0xFF = 4.
			int mask1 = i * 13 & 0xFF;
			int mask2 = keyArr[i * 7 + 3 & 0xF] & 0xFF;
			int secQ = keyArr[i & 0xF] & 0xFF;
			decoded[i] = (byte)((ev ^ mask1 ^ mask2) - secQ & 0xFF);
		}

		int checksum = 0;

		for (int i = 0; i < length; ++i) {
			// A base-31 rolling hash kept to 16 bits after every step, so decoded bytes 1 and 2
			// give 1 * 31 + 2 = 33.
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}

		// The two trailing bytes are read big-endian, high byte first.
		int expected = (encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	// Unpacks the decoded text into ints, four chars per value.
	private static void initLookup() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		String text = encodedStrings;
		int tokens = text.length() / 4;
		lookupTable = new int[tokens];

		for (int key = 0; key < tokens; ++key) {
			// The four chars fill bits 24, 16, 8 and 0 in order, so chars 0, 0, 1, 2 give 0x0102 =
			// 258.
			lookupTable[key] = text.charAt(key * 4 + 3) | (text.charAt(key * 4 + 0) << 24) | (text.charAt(key * 4 + 1) << 16) | (text.charAt(key * 4 + 2) << 8);
		}

	}

	private static void initEncodedStrings() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		encodedStrings = decodeText((new byte[] {}));
	}
}
