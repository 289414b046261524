/*
 * Reports whether text contains any word from ImageDecoder.blockedWords. The loop start, the
 * no-match marker and both results come from a numbers table decoded once at class load.
 */
package game4;

public class WordFilter {

	private static String encodedNumbers;
	static {
		initStrings();
		initNumbers();
	}

	private static void initStrings() {
		byte[] encoded = new byte[] {
		};
		encodedNumbers = decodeString(encoded);
	}
	private static int[] numbers;

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {
		String enc = encodedNumbers;
		int len = enc.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++) {
			numbers[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8)
					| enc.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum.
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			int enc = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
			int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int d = key[i & 0x0F] & 0xFF;
			result[i] = (byte) (((enc ^ k) - d) & 0xFF);
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}

		int storedSum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != storedSum) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	public static boolean containsBlockedWord(String content) {
		// With an empty list, content is not read at all.
		if (ImageDecoder.blockedWords.size() > 0)
			for (int i = numbers[0]; i < ImageDecoder.blockedWords.size(); i++) {
				String word = ((String) ImageDecoder.blockedWords.elementAt(i));
				// content is lower-cased on each pass but the words are not, so a word matches
				// only if it is stored in lower case; the first match returns at once.
				if (content.toLowerCase().indexOf(word) != numbers[1]) {
					// Both results come from testing table entries against zero.
					return numbers[2] != 0;
				}
			}
		return numbers[0] != 0;
	}

}
