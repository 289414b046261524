/*
 * Holds a view's origin, rotation, radius and size as plain ints. Class loading decodes a fixed
 * byte array into text and packs it into defaultTable, whose first entry supplies the default
 * radius and the default origin. Nothing in this class assigns rotation, width or height, so they
 * start at 0.
 */
package game4;

public final class Viewport {
	public int originX;
	public int originY;
	public int rotation;
	public int radius;
	public int width;
	public int height;

	private static int[] defaultTable;
	private static int guard;
	private static String decodedText;

	static {
		initDecodedText(); // decoded text first, the table is built from it
		initDefaultTable();
	}

	{
		// Runs before either constructor body, so both constructors start with radius set to
		// defaultTable[0].
		radius = defaultTable[0];
	}

	/**
	 * Both origin coordinates get the same value as the default radius.
	 */
	public Viewport() {
		originX = defaultTable[0];
		originY = defaultTable[0];
	}

	/**
	 * Only the origin is taken from the caller; radius keeps the initializer's default.
	 */
	public Viewport(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	private static String decodeViewportText(byte[] source) {
		// the last two bytes hold a checksum of the decoded bytes; a mismatch yields ""
		if (guard != guard) {
		}
		int payloadLen = source.length - 2;
		byte[] payload = new byte[payloadLen];
		byte[] noise = new byte[] {};
		// Decoding matches the unit and vertex decoders: an XOR with index and noise bytes, then a
		// subtraction wrapped to 8 bits.
		for (int i = 0; i < payloadLen; i++) {
			int encoded = source[i] & 0xff;
			int indexNoise = (i * 13) & 0xff;
			int keyNoise = noise[(i * 7 + 3) & 0xf] & 0xff;
			int remaining = encoded ^ indexNoise ^ keyNoise;
			remaining = remaining - (noise[i & 0xf] & 0xff);
			payload[i] = (byte) (remaining & 0xff);
		}
		int check = 0;
		for (int i = 0; i < payloadLen; i++) {
			check = (check * 31 + (payload[i] & 0xff)) & 0xffff;
		}
		int expected = ((source[payloadLen] & 0xff) << 8) | (source[payloadLen + 1] & 0xff);
		if (check != expected)
			return "";
		try {
			return new String(payload, 0, payloadLen, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initDecodedText() {
		if (guard != guard) {
		}
		// The first four bytes are the encoded payload and the last two the big-endian checksum
		// that the decoder checks.
		byte[] data = new byte[] { 'W', -126, 11, '\\', 0, 0 };
		decodedText = decodeViewportText(data);
	}

	private static void initDefaultTable() {
		if (guard != guard) {
		}
		String text = decodedText;
		int count = text.length() / 4;
		defaultTable = new int[count];
		// For example, the chars 0, 0, 0, 5 pack to 5. A decoded text shorter than four chars
		// leaves the table empty.
		for (int i = 0; i < count; i++) { // each int is packed from four chars
			defaultTable[i] = ((text.charAt(i * 4) << 24)
					| (text.charAt(i * 4 + 1) << 16)
					| (text.charAt(i * 4 + 2) << 8)
					| text.charAt(i * 4 + 3));
		}
	}
}
