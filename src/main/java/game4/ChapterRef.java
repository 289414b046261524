/*
 * Pairs a number with a ChapterInfo and renders the chapter's title with each '#' replaced by that
 * number. formatDetailed first sorts the chapter's kind into one of four groups, and each group
 * appends a range suffix ending at the number. Other kinds fall back to the same mode-based
 * rendering as format. Group members, widths and the mode value all come from a static int table,
 * which the static block decodes and unpacks before use.
 */
package game4;

public final class ChapterRef {

	public byte level;

	public int number;

	public ChapterInfo chapter;

	public ChapterRef() {
	}

	/**
	 * Looks up the chapter in World.chapters by index and leaves level at 0. chapter must be set
	 * before either format method is called, since both read its fields.
	 */
	public ChapterRef(int index, int n) {
		this.number = n;
		this.chapter = World.chapters[index];
	}

	public final String formatDetailed() {
		String result;
		// Kind checks run before the mode check, so a kind in any group never gets decimal
		// formatting, and a kind value matching an earlier group wins over later ones.
		if (this.chapter.kind == 0 || this.chapter.kind == ChapterRef.constants[3] || this.chapter.kind == ChapterRef.constants[4] || this.chapter.kind == ChapterRef.constants[5] || this.chapter.kind == ChapterRef.constants[6] || this.chapter.kind == ChapterRef.constants[7] || this.chapter.kind == ChapterRef.constants[8] || this.chapter.kind == ChapterRef.constants[9]) {
			// The suffix names a range: its start is the number minus this group's width from
			// constants[27], shifted by constants[3], and its end is the number itself.
			final int start = this.number - ChapterRef.constants[27] + ChapterRef.constants[3];
			result = GameUtil.replaceAll(this.chapter.title, "#", String.valueOf(this.number)) + " (" + start + "-" + this.number + ")";
		} else if (this.chapter.kind == ChapterRef.constants[10] || this.chapter.kind == ChapterRef.constants[11] || this.chapter.kind == ChapterRef.constants[12] || this.chapter.kind == ChapterRef.constants[0] || this.chapter.kind == ChapterRef.constants[13]) {
			final int start = this.number - ChapterRef.constants[2] + ChapterRef.constants[3];
			result = GameUtil.replaceAll(this.chapter.title, "#", String.valueOf(this.number)) + " (" + start + "-" + this.number + ")";
		} else if (this.chapter.kind == ChapterRef.constants[14] || this.chapter.kind == ChapterRef.constants[15] || this.chapter.kind == ChapterRef.constants[16] || this.chapter.kind == ChapterRef.constants[17] || this.chapter.kind == ChapterRef.constants[2] || this.chapter.kind == ChapterRef.constants[18] || this.chapter.kind == ChapterRef.constants[19] || this.chapter.kind == ChapterRef.constants[20] || this.chapter.kind == ChapterRef.constants[21] || this.chapter.kind == ChapterRef.constants[22] || this.chapter.kind == ChapterRef.constants[23] || this.chapter.kind == ChapterRef.constants[24] || this.chapter.kind == ChapterRef.constants[25]) {
			// This is the same range form with constants[17] as the width. constants[2] also
			// serves as a kind here, and as a width and a divisor elsewhere.
			final int start = this.number - ChapterRef.constants[17] + ChapterRef.constants[3];
			result = GameUtil.replaceAll(this.chapter.title, "#", String.valueOf(this.number)) + " (" + start + "-" + this.number + ")";
		} else if (this.chapter.kind == ChapterRef.constants[26]) {
			final int start = this.number - ChapterRef.constants[15] + ChapterRef.constants[3];
			result = GameUtil.replaceAll(this.chapter.title, "#", String.valueOf(this.number)) + " (" + start + "-" + this.number + ")";
		} else if (this.chapter.mode == ChapterRef.constants[0]) {
			final String numStr = formatDecimal(this.number);
			result = GameUtil.replaceAll(this.chapter.title, "#", numStr);
		} else {
			result = GameUtil.replaceAll(this.chapter.title, "#", String.valueOf(this.number));
		}
		return result;
	}

	public final String format() {
		if (this.chapter.mode == ChapterRef.constants[0]) {
			final String numStr = formatDecimal(this.number);
			return GameUtil.replaceAll(this.chapter.title, "#", numStr);
		}
		return GameUtil.replaceAll(this.chapter.title, "#", String.valueOf(this.number));
	}

	private static int[] constants;

	static {
		ChapterRef.guard = 0;
		initStrings();
		// initStrings must precede initConstants, which reads packedConstants and would fail on
		// null.
		initConstants();
	}

	private static void initStrings() {
		if (ChapterRef.guard != ChapterRef.guard) {
			ChapterRef.guard++;
		}
		ChapterRef.packedConstants = decodeString(new byte[] {  });
	}

	// Decrypts the payload; the last two bytes carry a checksum of the result.
	private static String decodeString(final byte[] data) {
		if (ChapterRef.guard != ChapterRef.guard) {
			ChapterRef.guard++;
		}
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		final byte[] key = {  };
		for (int i = 0; i < len; ++i) {
			out[i] = (byte)((int)(data[i] ^ 255 & i * 13 ^ 255 & key[0xF & i * 7 + 3]) - (key[0xF & i]) & 0xFF);
		}
		int v = 0;
		for (int j = 0; j < len; ++j) {
			v = v * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		// The checksum is the 16-bit rolling hash above, compared big-endian with the last two
		// bytes. Any mismatch yields an empty string, which leaves the constant table empty.
		if (v != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception e) {
			return "";
		}
	}

	// Each group of four chars forms one int of the constant table.
	private static void initConstants() {
		if (ChapterRef.guard != ChapterRef.guard) {
			ChapterRef.guard++;
		}
		final String packed = ChapterRef.packedConstants;
		// Integer division drops any chars beyond a multiple of four, and chars 0,0,1,2 pack to
		// 0x0102 = 258.
		final int count = packed.length() / 4;
		ChapterRef.constants = new int[count];
		for (int i = 0; i < count; ++i) {
			ChapterRef.constants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
		}
	}

	private static String formatDecimal(final int n) {
		if (ChapterRef.guard != ChapterRef.guard) {
			ChapterRef.guard++;
		}
		// An exact multiple of constants[1] prints as a whole number with no point.
		if (n % ChapterRef.constants[1] == 0) {
			return String.valueOf(n / ChapterRef.constants[1]);
		}
		// Otherwise it prints the quotient, a point, then the remainder divided by constants[2].
		// When n is not a multiple of constants[2], n % constants[2] is appended after that.
		if (n % ChapterRef.constants[2] == 0) {
			return n / ChapterRef.constants[1] + "." + n % ChapterRef.constants[1] / ChapterRef.constants[2];
		}
		return n / ChapterRef.constants[1] + "." + n % ChapterRef.constants[1] / ChapterRef.constants[2] + n % ChapterRef.constants[2];
	}

	private static int guard;

	private static String packedConstants;

}
