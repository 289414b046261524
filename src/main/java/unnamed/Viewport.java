/*
 * Holds one entry's index, a length, a remaining count that starts equal to that length, a step
 * and an active flag. The step and the active flag come from a static int table that is unpacked
 * at class load from a decoded string, four chars per int, using the same checksum-guarded
 * decoding as the menu screen.
 */
package unnamed;

public final class Viewport {

	public int index;

	private static int[] constants;

	private static String encodedStrings;

	public boolean active;

	/**
	 * The table is ready here because the static block runs before any instance is created.
	 */
	public int step = constants[0];

	public int remaining;

	private static int opaqueMarker;

	public int length;

	public Viewport(int index, int length) {
		this.index = index;
		this.length = length;
		// A new instance has nothing used yet: remaining equals length.
		remaining = length;
		active = constants[1] != 0;
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		int codedLength = encoded.length - 2;
		byte[] decoded = new byte[codedLength];
		byte[] key = new byte[] {};
		for (int i = 0; i < codedLength; i++) {
			decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i
					* 13) & 0xFF) ^ ((key[((i * 7) + 3) & 15]) & 0xFF)) - ((key[i & 15]) & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < codedLength; i++) {
			checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((encoded[codedLength] & 0xFF) << 8) | (encoded[codedLength + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, codedLength, "UTF-8");
		}
		catch (Exception e) {}
		return "";
	}

	private static void initEncodedStrings() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		// The decoded string must exist before initConstants unpacks it.
		encodedStrings = decodeString(new byte[] {});
	}

	private static void initConstants() {
		if (opaqueMarker != opaqueMarker)
			opaqueMarker = opaqueMarker;
		String packed = encodedStrings;
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8)
					| packed.charAt(i * 4 + 3);
		}
	}

	static {
		initEncodedStrings();
		initConstants();
	}
}
