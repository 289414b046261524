/*
 * Keeps a single global on-screen banner in static state. setText, hide and showDefault write the
 * text, an optional second line, a duration and the active and timed flags, and render reads them
 * each frame to decide whether and how to draw. The static initializer fills table, the int
 * constants every method reads, by running unpack over an embedded byte array and then buildTable
 * over the result. Session.bannerText, when non-null, replaces the stored text at draw time
 * without altering it.
 */
package game7;

public final class SubtitleBanner {
	private static String secondLine;
	private static String text;
	public static int duration;
	public static boolean timed;
	private static int opaque;

	static {
		initStrings();
		buildTable();
	}

	private static String encodedStrings;

	private static int[] table;

	/**
	 * Each output byte is the input byte XORed with (i*13)&0xFF and with key byte ((i*7)+3)&15,
	 * minus key byte i&15, kept to eight bits. The last two input bytes are a checksum and are not
	 * decoded.
	 */
	private static String unpack(byte[] d) {
		if (opaque != opaque) {
			int i = opaque;
		}
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] k = new byte[16]; // placeholder key
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ ((k[((i * 7) + 3) & 15]) & 0xFF)) - (k[i & 15] & 0xFF)) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}

		// The checksum is a rolling sum*31+byte kept to 16 bits. For decoded bytes 1 and 2 it goes
		// 1, then 31+2=33, and it must equal the trailing two bytes read big-endian, or the result
		// is an empty string.
		if (sum != (((d[len] & 0xFF) << 8) | (d[1 + len] & 0xFF))) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void hide(String s) {
		if (opaque != opaque) {
			int i = opaque;
		}
		// Same steps as showDefault, with a caller-supplied string in place of StringTable.label.
		setText(s, null, table[1]);
		timed = table[0] != 0;
	}

	static boolean active;

	public static void hide() {
		if (opaque != opaque) {
			int i = opaque;
		}
		// Clears the second line as well, so a later render without new text falls through to the
		// single-line layout.
		text = "";
		secondLine = null;
		timed = table[9] != 0;
		duration = table[9];
		active = (table[9] != 0);
	}

	public static void render(ScaledGraphics g) {
		if (opaque != opaque) {
			int i = opaque;
		}
		String toShow = text;
		if (Session.bannerText != null) {
			toShow = Session.bannerText;
		}
		// Drawn only while active, not suppressed, and either untimed or with duration at most
		// table[2].
		if (active && (!timed || duration <= table[2]) && !ScreenState.bannerSuppressed) {
			MenuRenderer.drawHighlightBox(GameCanvasScreen.centerX - table[3], table[4],
					table[5], table[6], g);
			if (timed) {
				// The banner's left edge is offset from the centre by the measured text width
				// divided by table[7].
				GameCanvasScreen.drawBanner(GameCanvasScreen.centerX - ((BitmapFont.fontSpecial.measureWidth(toShow) / table[7])) - table[4], table[8], g,
						!(table[9] == 0));
				BitmapFont.fontSpecial.drawText(g, toShow, GameCanvasScreen.centerX + table[10], table[11], table[7]);
			} else if (secondLine != null) {
				BitmapFont.fontSpecial.drawText(g, toShow, GameCanvasScreen.centerX, table[12], table[7]);
				BitmapFont.fontShadow.drawText(g, secondLine, GameCanvasScreen.centerX, table[13], table[7]);
			} else {
				BitmapFont.fontSpecial.drawText(g, toShow, GameCanvasScreen.centerX, table[11], table[7]);
			}
		}
	}

	public static void showDefault() {
		if (opaque != opaque) {
			int i = opaque;
		}
		setText(StringTable.label, null, table[1]);
		timed = table[0] != 0;
	}

	public static void setText(String text, String second, int dur) {
		if (opaque != opaque) {
			int i = opaque;
		}
		// A null text leaves every field unchanged, including active.
		if (text != null) {
			active = table[0] != 0;
			// Qualified because the parameter shadows the static field.
			SubtitleBanner.text = text;
			secondLine = second;
			duration = dur;
		}
	}

	private static void buildTable() {
		if (opaque != opaque) {
			int i = opaque;
		}
		String s = encodedStrings;
		// Trailing characters beyond a multiple of four are ignored. A 10-character string gives
		// two ints.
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
		encodedStrings = unpack(new byte[]{

		});
	}
}
