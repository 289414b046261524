/*
 * Carries one frame's result from ScrollController.step: the selected cell index, whether a touch
 * is active, and whether a selection was made on that frame. Its defaults come from a constants
 * table decoded in the static initializer.
 */
package game23;

public final class ScrollState {
	private static String constantString;
	private static int[] constants;
	private static int opaqueSentinel;
	public int cellIndex;
	public boolean pressed;
	public boolean moved;

	static {
		initConstantString();
		initConstants();
	}
	/**
	 * Defaults come from the decoded table; step overwrites all three fields before returning the
	 * object.
	 */
	public ScrollState() {
		cellIndex = ScrollState.constants[0];
		moved = (ScrollState.constants[1] != 0);
		
	}
	// Unpacks the decoded string into ints, four chars per value.
	private static void initConstants() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		String s = constantString;
		int n = s.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
				| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}
	private static void initConstantString() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		constantString = decodeString(
			new byte[] {

			}
		);
	}
	// Decodes the packed bytes; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[] { };
		// Same byte decoding as in ScrollController: position mask plus two key bytes chosen by
		// index masked with 15.
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			int k = key[(i * 7 + 3) & 15] & 0xFF;
			int m = i * 13 & 0xFF;
			int k2 = key[i & 15] & 0xFF;
			data[i] = (byte) (((b ^ m ^ k) - k2) & 0xFF);
		}
		// 16-bit rolling hash with multiplier 31, compared against the last two bytes read
		// big-endian.
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expected) return "";
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
