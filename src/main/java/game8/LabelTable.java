/*
 * Builds a fixed table of labels once, when the class loads. initStrings decodes two strings,
 * initConstants unpacks one of them into integers, and those integers set the table size and the
 * slots that receive the decoded label. getLabels hands out copies of the table.
 */
package game8;

public final class LabelTable {

	private static final String[] labels;
	private static int guard;

	private static int[] constants;
	private static String emptyLabel;
	private static String encodedConstants;

	// 暗号化されたバイト列を復号し、末尾2バイトのチェックサムを検証する
	private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }

		int len = encoded.length - 2;

		byte[] key = {};

		byte[] decoded = new byte[len];
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			b -= key[i & 0x0F] & 0xFF;
			decoded[i] = (byte) (b & 0xFF);
		}

		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int mac = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		// Both a checksum mismatch and a UTF-8 failure yield the empty string.
		if (chk != mac) return "";

		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		// initStrings must run first because initConstants reads encodedConstants.
		initStrings();
		initConstants();
		labels = new String[constants[1]];
		labels[constants[0]] = emptyLabel;
		labels[constants[2]] = emptyLabel;
		labels[constants[3]] = emptyLabel;
	}

	private static void initConstants() {
		if (guard != guard) {
            int unused = guard;
        }

		int len = encodedConstants.length() / 4;
		constants = new int[len];
		for (int i = 0; i < len; i++) {
			// Four chars form one int with the first char highest; chars left over past a multiple
			// of four are ignored.
			int v = (encodedConstants.charAt(i * 4) << 24)
					| (encodedConstants.charAt(i * 4 + 1) << 16)
					| (encodedConstants.charAt(i * 4 + 2) << 8)
					| encodedConstants.charAt(i * 4 + 3);
			constants[i] = v;
		}
	}

    private static void initStrings() {
		if (guard != guard) {
            int unused = guard;
        }
		emptyLabel = decodeString(new byte[]{});
		encodedConstants = decodeString(new byte[]{});
	}

	public static String[] getLabels() {
        if (guard != guard) {
            int unused = guard;
        }
		// Callers get a new array, so their writes do not reach labels; the String objects
		// themselves are shared.
		String[] copy = new String[labels.length];
		System.arraycopy(labels, constants[0], copy, constants[0], labels.length);
		return copy;
	}

}
