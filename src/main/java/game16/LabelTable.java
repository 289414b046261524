/*
 * Builds a fixed array of labels once in the static initializer, after decoding the strings and
 * unpacking keyData into the int key table. The array is sized by keyTable[1], and labelText goes
 * into the three slots named by keyTable[0], [2] and [3]. copyLabels returns a new array each
 * call, so a caller that changes the result leaves the shared labels untouched.
 */
package game16;

public final class LabelTable {
	private static int opaqueCounter;
	private static int[] keyTable;
	private static final String[] labels;
	private static String labelText;
	private static String keyData;

	static {
		initStrings();
		loadKeyTable();
		// Slots that are not assigned below stay null.
		final String[] labels2 = new String[LabelTable.keyTable[1]];
		labels2[LabelTable.keyTable[0]] = LabelTable.labelText;
		labels2[LabelTable.keyTable[2]] = LabelTable.labelText;
		labels2[LabelTable.keyTable[3]] = LabelTable.labelText;
		// labels is final, so this is its only assignment.
		labels = labels2;
	}

	private static void loadKeyTable() {
		if (LabelTable.opaqueCounter != LabelTable.opaqueCounter) {
			final int opaqueCounter = LabelTable.opaqueCounter;
		}
		// every four chars pack one int
		final String keyData = LabelTable.keyData;
		// Characters past the last full group of four are ignored.
		final int keyTable = keyData.length() / 4;
		LabelTable.keyTable = new int[keyTable];
		for (int i = 0; i < keyTable; ++i) {
			// Four characters make one int, highest byte first, so 0x01, 0x02, 0x03, 0x04 give
			// 0x01020304.
			LabelTable.keyTable[i] = (keyData.charAt(i * 4) << 24 | keyData.charAt(i * 4 + 1) << 16
					| keyData.charAt(i * 4 + 2) << 8 | keyData.charAt(i * 4 + 3));
		}
	}

	private static void initStrings() {
		if (LabelTable.opaqueCounter != LabelTable.opaqueCounter) {
			final int opaqueCounter = LabelTable.opaqueCounter;
		}
		labelText = decodeString(new byte[] {});
		// keyData is decoded here so that loadKeyTable, which the static initializer calls next,
		// can read it.
		keyData = decodeString(new byte[] {});
	}

	public static String[] copyLabels() {
		if (LabelTable.opaqueCounter != LabelTable.opaqueCounter) {
			final int opaqueCounter = LabelTable.opaqueCounter;
		}
		final String[] array = new String[LabelTable.labels.length];
		// The source and target offsets are both keyTable[0], and labels.length elements are
		// copied.
		System.arraycopy(LabelTable.labels, LabelTable.keyTable[0], array, LabelTable.keyTable[0],
				LabelTable.labels.length);
		return array;
	}

	private static String decodeString(final byte[] array) {
		if (LabelTable.opaqueCounter != LabelTable.opaqueCounter) {
			final int opaqueCounter = LabelTable.opaqueCounter;
		}
		// The final two bytes are a checksum and are not part of the text.
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = {};
		for (int i = 0; i < n; ++i) {
			final byte[] array4 = array2;
			final int n2 = i;
			// Each output byte is the input byte XORed with i*13 and a table byte, minus another
			// table byte, modulo 256.
			final byte b = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF))
					- (array3[i & 0xF] & 0xFF) & 0xFF);
			array4[n2] = b;
		}
		// the last two bytes hold a checksum of the decoded text
		int i2 = 0;
		for (int j = 0; j < n; ++j) {
			// The hash multiplies by 31 and masks to 16 bits, so bytes 1, 2 and 3 give (33*31+3) =
			// 1026.
			i2 = (i2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		// If the checksum does not match, decoding yields an empty string instead of text.
		if (i2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
