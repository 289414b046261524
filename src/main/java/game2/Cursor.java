/*
 * Holds a cursor's origin and a current Y that starts at the origin's Y, plus a count limit and a
 * visibility flag read from a static int table. The table is built once at class load by decoding
 * a byte array into a string and packing each four chars into one int.
 */
package game2;

public final class Cursor {
	public int originX;
	public int originY;
	public int currentY;
	private static int guard;
	private static String configData;
	public int maxCount = constants[0];
	public boolean visible;
	private static int[] constants;

	public Cursor(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		this.currentY = originY;
		this.visible = (constants[1] != 0);
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] encrypted) {
		if (guard != guard) {
			int value = guard;
		}
		int len = encrypted.length - 2;
		byte[] decrypted = new byte[len];
		byte[] k = new byte[]{};

		for (int i = 0; i < len; i++) {
			int e = encrypted[i] & 0xFF;
			int subtle = (i * 13) & 0xFF;
			int ki = k[(i * 7 + 3) & 15] & 0xFF;
			int temp = (e ^ subtle ^ ki) - (k[i & 15] & 0xFF);
			decrypted[i] = (byte) (temp & 0xFF);
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		// The last two bytes form a big-endian 16-bit checksum, compared with a rolling hash of
		// the decoded bytes: for bytes 1 then 2, the sum is 1, then 1*31+2 = 33, so the trailing
		// pair must be 0 and 33.
		int checksum = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
		if (sum != checksum) {
			return "";
		}

		try {
			return new String(decrypted, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncodedConfig() {
		if (guard != guard) {
			int value = guard;
		}
		configData = decodeString(new byte[]{});
	}

	// Packs every four chars of the decoded data into one int
	private static void initConstants() {
		if (guard != guard) {
			int value = guard;
		}
		String s = configData;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Each int takes four chars, first char highest, so chars 0, 0, 1, 2 give 258; chars
			// past the last multiple of four are dropped.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	static {
		// configData must be decoded before it is packed, and both run before any constructor
		// reads constants.
		initEncodedConfig();
		initConstants();
	}
}
