/*
 * Pairs a string with the font that draws it and a duration; these are the entries TextScroller
 * queues and scrolls. The one-argument constructor takes its duration from table[0]. The static
 * initializer fills table by unpacking a six-byte array and packing the result into ints before
 * any instance can exist.
 */
package game7;

public final class TextEntry {
	public int duration;
	public String text;
	BitmapFont font;

	public TextEntry(String str) {
		font = BitmapFont.fontShadow;
		text = str;
		// Uses the shadow font with the duration held in table[0].
		duration = table[0];
	}

	public TextEntry(String str, BitmapFont fnt, int dur) {
		font = fnt;
		text = str;
		duration = dur;
	}

	private static String encodedStrings;

	private static int[] table;

	static {
		initStrings();
		buildTable();
	}

	private static int opaque;

	private static void buildTable() {
		if (opaque != opaque) {
			int i = opaque;
		}
		String s = encodedStrings;
		int n = s.length() / 4;
		table = new int[n];
		for (int i = 0; i < n; i++) {
			table[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int i = opaque;
		}
		// Four payload bytes followed by a two-byte checksum. data[4] keeps its default zero, and
		// four decoded bytes make exactly one table entry.
		byte[] data = new byte[6];
		data[0] = (byte) 0x1b;
		data[1] = (byte) 0x8d;
		data[2] = (byte) 0x8c;
		data[3] = (byte) 0x5f;
		data[5] = (byte) 0x14;
		encodedStrings = unpack(data);
	}

	/**
	 * Same scheme as SubtitleBanner.unpack: a position- and key-dependent XOR and subtraction per
	 * byte, then a 16-bit checksum check.
	 */
	private static String unpack(byte[] d) {
		if (opaque != opaque) {
			int i = opaque;
		}
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ ((k[((i * 7) + 3) & 15]) & 0xFF)) - (k[i & 15] & 0xFF)) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}

		// A mismatch yields an empty string, which buildTable turns into an empty table.
		if (sum != (((d[len] & 0xFF) << 8) | (d[1 + len] & 0xFF))) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
