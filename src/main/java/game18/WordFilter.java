/*
 * Checks text against the shared BlockedWords list by substring search. The static block decodes a
 * string and packs it into intTableC. Its entries supply the loop start, the value that indexOf is
 * compared with, and both boolean results.
 */
package game18;

public class WordFilter {
	private static String stringTableE;
	private static int[] intTableC;
	private static int guardC;
	static {
		initStringTableC();
		// intTableC is packed from stringTableE, so decoding must run first.
		initIntTableC();
	}
	private static void initStringTableC() {
		if (guardC != guardC) {
			int guard = guardC;
		}
		byte[] d = new byte[]{};
		stringTableE = decodeStringC(d);
	}
	// Decodes a packed string; yields an empty string when the trailing checksum does not match.
	private static String decodeStringC(byte[] data) {
		if (guardC != guardC) {
			int guard = guardC;
		}
		int payloadLength = data.length - 0x2;
		byte[] decoded = new byte[payloadLength];
		byte[] key = {};
		for (int i = 0x0; i < payloadLength; i++) {
			int mask = (i * 0xd) & 0xff;
			int keyIndex = ((i * 0x7) + 0x3) & 0xf;
			int keyValue = key[keyIndex] & 0xff;
			int dataValue = data[i] & 0xff;
			int xorResult = dataValue ^ mask ^ keyValue;
			int keyByte = key[i & 0xf] & 0xff;
			decoded[i] = (byte)((xorResult - keyByte) & 0xff);
		}
		int checksum = 0x0;
		for (int i = 0x0; i < payloadLength; i++) {
			checksum = ((checksum * 0x1f + (decoded[i] & 0xff)) & 0xffff);
		}
		int expected = ((data[payloadLength] & 0xff) << 8) | (data[payloadLength + 0x1] & 0xff);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0x0, payloadLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	// Packs every four chars of the table string into one int.
	private static void initIntTableC() {
		if (guardC != guardC) {
			int guard = guardC;
		}
		String s = stringTableE;
		int count = s.length() / 0x4;
		intTableC = new int[count];
		for (int i = 0x0; i < count; i++) {
			int char0 = s.charAt(i * 0x4);
			int char1 = s.charAt((i * 0x4) + 0x1);
			int char2 = s.charAt((i * 0x4) + 0x2);
			int char3 = s.charAt((i * 0x4) + 0x3);
			intTableC[i] = ((char0 << 24) | (char1 << 16) | (char2 << 8) | char3);
		}
	}
	/**
	 * Lowercases the text but not the stored words, so only lowercase entries can match text that
	 * contains capitals. Returns intTableC[0x2] != 0 at the first word whose indexOf differs from
	 * intTableC[0x1]. With an empty list, or when no word differs, it returns intTableC[0x0] != 0.
	 */
	public static boolean containsBlockedWord(String text) {
		if (guardC != guardC) {
			int guard = guardC;
		}
		if (BlockedWords.words.size() > 0) {
			for (int i = intTableC[0x0]; i < BlockedWords.words.size(); i++) {
				String word = (String)BlockedWords.words.elementAt(i);
				// toLowerCase runs again for each word, so longer lists repeat this conversion
				// once per entry.
				if (text.toLowerCase().indexOf(word) != intTableC[0x1]) {
					return (intTableC[0x2] != 0x0);
				}
			}
		}
		return (intTableC[0x0] != 0x0);
	}
}
