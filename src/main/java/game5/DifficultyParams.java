/*
 * Derives three integers for a tile from lookup tables held in GameState, choosing the table pair
 * by the tile's type and indexing every table by the tile's tier. The constructor does all the
 * work, and lookupClamped keeps each index inside its table. The static block must run initStrings
 * before initIntConsts, because the unpacking reads packedInts and every lookup and fallback reads
 * intConsts.
 */
package game5;

public final class DifficultyParams {
	int xValue;
	int primaryValue;
	int secondaryValue;
	private static String packedInts;
	private static int[] intConsts;

	private static int opaque;

	static {
		initStrings();
		initIntConsts();
	}

	public DifficultyParams(Slot2 tile) {
		int rank = tile.tier;
		// The type checks run in this order, so a tile matching several of them takes the first
		// matching pair. A tile matching none gets intConsts[0] for both values, while xValue is
		// read from xTable for every tile.
		if (tile.isOtherType()) {
			this.secondaryValue = lookupClamped(GameState.secondaryTableA, rank);
			this.primaryValue = lookupClamped(GameState.primaryTableA, rank);
		} else if (tile.isSpecialType()) {
			this.secondaryValue = lookupClamped(GameState.secondaryTableB, rank);
			this.primaryValue = lookupClamped(GameState.primaryTableB, rank);
		} else if (tile.isFlagged()) {
			this.secondaryValue = lookupClamped(GameState.secondaryTableC, rank);
			this.primaryValue = lookupClamped(GameState.primaryTableC, rank);
		} else {
			this.secondaryValue = intConsts[0];
			this.primaryValue = intConsts[0];
		}

		this.xValue = lookupClamped(GameState.xTable, rank);
	}

	/**
	 * A null or empty table yields intConsts[0]. A negative rank is replaced by intConsts[0], and
	 * a rank past the end by table.length - intConsts[1]; for example, rank 9 on a length-5 table
	 * becomes 5 - intConsts[1].
	 */
	private static int lookupClamped(int[] table, int rank) {
		if (opaque == opaque) {
			if (table == null || table.length == 0) {
				return intConsts[0];
			}

			if (rank < 0) {
				rank = intConsts[0];
			}

			if (rank >= table.length) {
				rank = table.length - intConsts[1];
			}
		}

		return table[rank];
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] enc) {
		int decodedLength = enc.length - 2;
		byte[] decoded = new byte[decodedLength];
		byte[] key = {};

		// Each output byte reverses three steps: XOR with (i * 13) & 255, XOR with the key byte at
		// (i * 7 + 3) & 15, then subtract the key byte at i & 15, and the result is kept to one
		// byte.
		for(int i = 0; i < decodedLength; ++i) {
			int mask = key[(i * 7 + 3) & 15] & 255;
			int val = enc[i] & 255;
			val ^= (i * 13) & 255;
			val ^= mask;
			val -= key[i & 15] & 255;
			val &= 255;
			decoded[i] = (byte)val;
		}

		int checksum = 0;

		for(int i = 0; i < decodedLength; ++i) {
			// This is a base-31 rolling hash kept to 16 bits. Decoded bytes {1, 2} give 1 and then
			// 33, which must equal the last two input bytes read high byte first, 0x00 0x21.
			checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
		}

		int expectedHigh = enc[decodedLength] & 255;
		int expectedLow = enc[decodedLength + 1] & 255;
		int expected = (expectedHigh << 8) | expectedLow;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(decoded, 0, decodedLength, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	private static void initStrings() {
		byte[] enc = new byte[10];
		enc[0] = (byte)-55;
		enc[1] = (byte)-89;
		enc[2] = (byte)119;
		enc[3] = (byte)-19;
		enc[4] = (byte)100;
		enc[5] = (byte)-60;
		enc[6] = (byte)-128;
		enc[7] = (byte)15;
		// No assignment is made to enc[8], so that byte stays at its default of zero.
		enc[9] = (byte)1;
		packedInts = decodeString(enc);
	}

	// Unpacks every four chars of packedInts into one big-endian int.
	private static void initIntConsts() {
		String s = packedInts;
		// Integer division drops any trailing chars that do not fill a group of four.
		int count = s.length() / 4;
		intConsts = new int[count];

		for(int i = 0; i < count; ++i) {
			intConsts[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
		}

	}
}
