/*
 * Holds a mutable cell record: width, height, a remaining count, a default index and an enabled
 * flag. The static initializer decodes a byte array into a string and then packs that string into
 * an int table, which the constructor reads. Because of this, initData has to run before
 * initConstants.
 */
package game21;

public final class Cell2 {
	public int remaining;
	public int defaultIndex;
	public int width;
	public boolean enabled;
	public int height;
	private static int opaqueFlag;
	private static String decodedData;
	private static int[] constants;

	static {
		initData();
		initConstants();
	}

	public Cell2(int width, int height) {
		this.defaultIndex = constants[0];
		this.width = width;
		this.height = height;
		// A new cell starts with remaining equal to its height.
		this.remaining = height;
		// Any nonzero table entry makes the cell enabled.
		this.enabled = constants[1] != 0;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] enc) {
		if (opaqueFlag != opaqueFlag) { int v12 = opaqueFlag; }
		{
			{
				{
					int length = enc.length - 2;
					byte[] out = new byte[length];
					byte[] permTable = new byte[0];
					{
						int i = 0;
						while (i < length) {
							int maskA = i * 13 & 0xFF;
							int t = (enc[i] & 0xFF) ^ maskA;
							maskA = permTable[(i * 7 + 3) & 0xF] & 0xFF;
							t ^= maskA;
							maskA = permTable[i & 0xF] & 0xFF;
							// The subtraction wraps within one byte, for example (5 - 10) & 0xFF =
							// 251.
							t = (t - maskA) & 0xFF;
							out[i] = (byte) t;
							i++;
						}
					}
					int checksum = 0;
					{
						int i = 0;
						while (i < length) {
							// Addition binds tighter than &, so the whole sum is cut to 16 bits;
							// bytes 1 and 2 give 1, then 1*31+2 = 33.
							checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
							i++;
						}
					}
					// The expected value is read big-endian from the two trailing bytes.
					int expectedChecksum = ((enc[length] & 0xFF) << 8) | (enc[length + 1] & 0xFF);
					// A mismatch yields an empty string instead of throwing, so the table built
					// from it has no entries.
					if (checksum != expectedChecksum) {
						return "";
					}
					try {
						int off = 0;
						int len = length;
						return new String(out, off, len, "UTF-8");
					} catch (Exception e) {
						return "";
					}
				}
			}
		}
	}

	private static void initData() {
		if (opaqueFlag != opaqueFlag) { int v2 = opaqueFlag; }
		decodedData = decodeString(new byte[] {});
	}

	// Packs every four chars of the decoded string into one int constant.
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) { int v5 = opaqueFlag; }
		{
			String s = decodedData;
			int count = s.length() / 4;
			constants = new int[count];
			{
				for (int i = 0; i < count; i++) {
					// A trailing group of fewer than four chars is dropped; a 10-char string gives
					// 2 entries. Each char is expected to fit in 8 bits, since a wider char would
					// OR into its neighbour's bits.
					constants[i] = (s.charAt(i * 4) << 24)
							| (s.charAt(i * 4 + 1) << 16)
							| (s.charAt(i * 4 + 2) << 8)
							| s.charAt(i * 4 + 3);
				}
			}
		}
	}
}
