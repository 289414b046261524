/*
 * Holds a countdown's counters and an active flag, with starting values taken from constantTable.
 * The static block decodes a checksummed byte string into keyTableSource and then packs its
 * characters into constantTable, so both are ready before any field initializer or constructor
 * reads them.
 */
package app.game;

public final class Countdown {
	public int total;
	/**
	 * The static block has filled constantTable before any instance exists, so reading entry 0
	 * here is in order.
	 */
	public int elapsed = constantTable[0];
	public int remaining;
	public int max;
	public boolean active;
	private static String keyTableSource;
	private static int[] constantTable;
	private static int opaqueZero;
	static {
		initKeySource();

		initKeyTable();
	}

	public Countdown(int total, int remaining) {
		this.total = total;
		// max keeps the starting value of remaining, so the two begin equal.
		this.max = remaining;
		this.remaining = remaining;
		// active is true exactly when constantTable[1] is nonzero.
		this.active = constantTable[1] != 0;
	}

	private static String decodeString(byte[] input) {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		// The last two input bytes hold a big-endian 16-bit checksum. Everything before them is
		// payload.
		int length = input.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[0];

		int k;
		for (k = 0; k < length; ++k) {
			decoded[k] = (byte) ((input[k] & 255 ^ k * 13 & 255
					^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
		}

		k = 0;

		int m;
		for (m = 0; m < length; ++m) {
			// This is a 16-bit rolling hash. For example, decoded bytes 1, 2 give 1*31+2 = 33,
			// which matches trailer bytes 0, 33.
			k = k * 31 + (decoded[m] & 255) & '\uffff';
		}

		m = (input[length] & 255) << 8 | input[length + 1] & 255;
		if (k != m) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	private static void initKeySource() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		keyTableSource = decodeString(new byte[0]);
	}

	private static void initKeyTable() {
		if (opaqueZero != opaqueZero) {
			int ignored = opaqueZero;
		}

		String s = keyTableSource;
		// Each four characters become one big-endian int, and leftover characters past a multiple
		// of four are dropped. For example, char codes 0, 0, 1, 2 give 258.
		int length = s.length() / 4;
		constantTable = new int[length];

		for (int i = 0; i < length; ++i) {
			constantTable[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}
}
