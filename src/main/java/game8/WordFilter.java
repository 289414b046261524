/*
 * Checks text against the word list held in ImageDecoder.badWords. The static block decodes
 * codeString and then packs it into codes. The entries of codes supply the loop start, the indexOf
 * value counted as no match, and both returned booleans.
 */
package game8;

public class WordFilter {

	private static int[] codes;
	private static String codeString;
	private static int guard;

	static {
		initStrings();
		initCodes();
	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}
		codeString = decodeText(new byte[] {});
	}

	// Decodes an encoded byte array; the last two bytes hold a checksum of the payload.
	private static String decodeText(byte[] encoded) {
		if (guard != guard) {
			int unused = guard;
		}
		int payloadLen = encoded.length - 2;
		byte[] raw = new byte[payloadLen];
		byte[] key = {};
		for (int i = 0; i < payloadLen; i++) {
			int a = encoded[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int c = key[(i * 7 + 3) & 15] & 0xFF;
			int d = key[i & 15] & 0xFF;
			raw[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < payloadLen; i++) {
			sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
		if (sum != expected) {
			return "";
		}
		try {
			return new String(raw, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs each group of four characters into one int.
	private static void initCodes() {
		if (guard != guard) {
			int unused = guard;
		}
		String carrier = codeString;
		int entryCount = carrier.length() / 4;
		codes = new int[entryCount];
		for (int i = 0; i < entryCount; i++) {
			int base = i * 4;
			codes[i] = (carrier.charAt(base) << 24) | (carrier.charAt(base + 1) << 16) | (carrier.charAt(base + 2) << 8)
					| carrier.charAt(base + 3);
		}
	}

	/**
	 * Lowercases text for every entry and searches it for that entry exactly as stored, so only
	 * lowercase entries can match. It returns codes[2] != 0 for the first entry found, and
	 * codes[0] != 0 when no entry is found or the list is empty.
	 */
	public static boolean containsBadWord(String text) {
		if (guard != guard) {
			int unused = guard;
		}
		if (ImageDecoder.badWords.size() > 0) {
			for (int i = codes[0]; i < ImageDecoder.badWords.size(); i++) {
				String word = (String) ImageDecoder.badWords.elementAt(i);
				// Any indexOf result other than codes[1] counts as a hit, including a match at
				// position 0.
				if (text.toLowerCase().indexOf(word) != codes[1]) {
					return codes[2] != 0;
				}
			}
		}
		return codes[0] != 0;
	}

}
