/*
 * Holds an x/y position and a layer byte, with variant and scale read from a static int table. The
 * static block builds that table in order: initStrings decodes a byte array into a string, then
 * initInts packs it into ints, so the table exists before any instance initializer reads it.
 */
package unnamed;

public final class Point {

	public int x;
	public int y;
	public byte variant = (byte) encodedInts[0];
	public short scale = (short) encodedInts[1];
	public byte layer;

	private static String encodedString;
	private static int[] encodedInts;
	private static int opaqueZero;

	static {
		initStrings();
		initInts();
	}

	public Point(int aX, int aY) {
		x = aX;
		y = aY;
	}

	public Point(int aX, int aY, int aLayer) {
		x = aX;
		y = aY;
		layer = (byte) aLayer;
	}

	public Point() {
	}

	private static void initStrings() {
		if (opaqueZero != opaqueZero) {
			int t = opaqueZero;
		}
		encodedString = decodeString(new byte[] {
		});
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueZero != opaqueZero) {
			int t = opaqueZero;
		}

		int len = encoded.length - 2;
		byte[] data = new byte[len];

		byte[] key = new byte[16]; // placeholder key

		byte[] k = key;
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with i*13 and the key byte at (i*7+3)&15, then reduced by the key
			// byte at i&15, all modulo 256; for i=2 the key indices are 1 and 2.
			data[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
		}

		int check = 0;
		for (int i = 0; i < len; i++) {
			check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}

		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (check != expected) {
			return "";
		}

		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initInts() {
		if (opaqueZero != opaqueZero) {
			int t = opaqueZero;
		}

		String encoded = encodedString;
		int i = encoded.length() / 4;
		encodedInts = new int[i];

		for (int j = 0; j < i; j++) {
			// Four chars form one int, first char in the top bits; a 9-char string yields 2 ints
			// and its last char is dropped.
			encodedInts[j] =
			    (encoded.charAt(j * 4) << 24) |
			    (encoded.charAt(j * 4 + 1) << 16) |
			    (encoded.charAt(j * 4 + 2) << 8) |
			    encoded.charAt(j * 4 + 3);
		}
	}
}
