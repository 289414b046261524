/*
 * Holds one item's display and data fields. The constructor wraps the title and hint into lines
 * with the bold and small fonts at width constants[0], and keeps the labels, codes, flags and
 * weight as given. The static block fills the constants table before any instance can be built.
 */
package game6;

public final class ItemData {

	public String[] hintTexts;
	public String[] optionLabels;
	public String[] titles;
	public int flags;
	public short[] codes;
	public short weight;

	// region obfuscated
	private static String encodedConstants;
	private static int guard;
	private static int[] constants;

	static {
		initStrings();
		initConstants();
	}

	public ItemData(short id, byte flags, String title, String hint, String[] optionLabels, short[] codes, short weight) {
		// The byte flags argument is sign-extended into the int field.
		this.flags = flags;
		this.titles = BitmapFont.fontBold.splitLines(title, constants[0]);
		this.hintTexts = BitmapFont.fontSmall.splitLines(hint, constants[0]);
		this.optionLabels = optionLabels;
		this.codes = codes;
		this.weight = weight;
	}

	/**
	 * Packs every four characters into one int, the first character highest; characters past the
	 * last multiple of four are dropped, so a 10-character string gives two values.
	 */
	private static void initConstants() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		String packed = encodedConstants;
		int count = packed.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 |
					packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
		}
	}

	/**
	 * Reverses a per-byte transform on all but the last two bytes, then compares a 16-bit
	 * multiply-by-31 hash of the result with those two bytes read big-endian; a mismatch or
	 * encoding failure returns an empty string.
	 */
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};

		int value;
		for(value = 0; value < length; ++value) {
			decoded[value] = (byte)((data[value] & 255 ^ 13 * value & 255 ^ key[(value * 7 + 3 & 15)] & 255) - (key[value & 15] & 255) & 255);
		}

		value = 0;

		int pos;
		for(pos = 0; pos < length; ++pos) {
			value = value * 31 + (decoded[pos] & 255) & '\uffff';
		}

		if (value != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		encodedConstants = decodeString(new byte[]{});
	}
}
