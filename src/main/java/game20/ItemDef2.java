/*
 * An item definition: a kind, title and detail text already wrapped into lines by two bitmap
 * fonts, plus tags, frame indices and a short flags value. The wrap width is read from intTable,
 * which the static block builds by decoding a checksummed byte string and packing its characters
 * into ints.
 */
package game20;

public final class ItemDef2 {
	public int kind;
	public String[] title;
	public String[] detail;
	public String[] tags;
	public short[] frames;
	public short flags;

	public ItemDef2(short kind, byte left, String top, String right,
			String[] bottom, short[] frames, short height) {
		this.kind = left;
		// Both texts use the same width, intTable[0], but different fonts, so one string may wrap
		// into a different number of lines than the other.
		this.title = BitmapFont.FONT_F.wrapLines(top, intTable[0]);
		this.detail = BitmapFont.FONT_G.wrapLines(right, intTable[0]);
		this.tags = bottom;
		this.frames = frames;
		this.flags = height;
	}

	/**
	 * Decodes all but the last two bytes with a position-dependent XOR and subtraction, then
	 * checks them against those two bytes, read as a big-endian 16-bit sum*31+b total; a mismatch
	 * or charset failure yields "".
	 */
	private static String decodeString(byte[] value) {

		int len = value.length - 2;
		byte[] result = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			result[i] = (byte) ((value[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255)
					- (key[i & 15] & 255) & 255);
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum = sum * 31 + (result[i] & 255) & 65535;
		if (sum != ((value[len] & 255) << 8 | value[len + 1] & 255))
			return "";
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {

		byte[] s = {};
		decodedText = decodeString(s);
	}

	/**
	 * Each group of four chars is OR'd with shifts 24, 16, 8 and 0; leftover chars that fall short
	 * of a full group are ignored.
	 */
	private static void initIntTable() {

		String data = decodedText;
		intTable = new int[data.length() / 4];
		for (int i = 0; i < intTable.length; i++)
			intTable[i] = data.charAt(i * 4) << 24
					| data.charAt(i * 4 + 1) << 16
					| data.charAt(i * 4 + 2) << 8
					| data.charAt(i * 4 + 3);
	}

	private static String decodedText;
	private static int[] intTable;

	static {
		// initIntTable reads decodedText, so initStrings must run first.
		initStrings();
		initIntTable();
	}
}
