/*
 * Shows a status banner with a title line and an optional second line, held in static state that
 * show, showDefault, setMessage and hide rewrite and that draw reads each frame. A static block
 * decodes a byte array into a string and packs it four characters per int into a constants table;
 * every flag and coordinate here comes from that table. Drawing is skipped unless visible is set,
 * the HUD is not hidden, and either expanded is false or duration is at or below constants[2]. A
 * non-null Level2.statusOverride replaces the title text when drawn without touching the stored
 * fields.
 */
package game15;

public final class StatusBar
{
	private static String titleText;
	private static String secondaryText;
	static boolean visible;
	public static boolean expanded;
	public static int duration;
	private static String encodedData;
	private static int[] constants;
	private static int opaqueInt;

	static {
		// initConstants reads encodedData, so it must run after initEncoded.
		initEncoded();
		initConstants();
	}

	private static void initEncoded() {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		StatusBar.encodedData = decodeString(new byte[0]);
	}

	public static void show(final String s) {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		// show and showDefault differ only in the text: both pass no second line and the duration
		// constants[1], then set expanded from the table's first value.
		setMessage(s, null, StatusBar.constants[1]);
		StatusBar.expanded = (StatusBar.constants[0] != 0);
	}

	public static void hide() {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		// Clears the text fields and derives expanded, visible and duration from constants[9], so
		// hide depends on that table entry rather than on literal false or zero.
		StatusBar.titleText = "";
		StatusBar.secondaryText = null;
		StatusBar.expanded = (StatusBar.constants[9] != 0);
		StatusBar.duration = StatusBar.constants[9];
		StatusBar.visible = (StatusBar.constants[9] != 0);
	}

	public static void draw(final ScaledGraphics scaledGraphics) {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		String s = StatusBar.titleText;
		if (Level2.statusOverride != null) {
			s = Level2.statusOverride;
		}
		// For an expanded banner duration works as a gate: it is drawn only once duration is at or
		// below constants[2].
		if (StatusBar.visible && (!StatusBar.expanded || StatusBar.duration <= StatusBar.constants[2]) && !World.hudHidden) {
			HudRenderer.drawSelectedBox(GameCanvas.halfWidth - StatusBar.constants[3], StatusBar.constants[4], StatusBar.constants[5], StatusBar.constants[6], scaledGraphics);
			if (StatusBar.expanded) {
				// The effect's x is the screen centre minus a share of the title's measured width
				// and an offset, placing it relative to the text's own width.
				GameCanvas.drawEffect(GameCanvas.halfWidth - BitmapFont.titleFont.stringWidth(s) / StatusBar.constants[7] - StatusBar.constants[4], StatusBar.constants[8], scaledGraphics, StatusBar.constants[9] != 0);
				BitmapFont.titleFont.drawString(scaledGraphics, s, GameCanvas.halfWidth + StatusBar.constants[10], StatusBar.constants[11], StatusBar.constants[7]);
			} else if (StatusBar.secondaryText != null) {
				BitmapFont.titleFont.drawString(scaledGraphics, s, GameCanvas.halfWidth, StatusBar.constants[12], StatusBar.constants[7]);
				BitmapFont.textFont.drawString(scaledGraphics, StatusBar.secondaryText, GameCanvas.halfWidth, StatusBar.constants[13], StatusBar.constants[7]);
			} else {
				BitmapFont.titleFont.drawString(scaledGraphics, s, GameCanvas.halfWidth, StatusBar.constants[11], StatusBar.constants[7]);
			}
		}
	}

	public static void showDefault() {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		setMessage(StringTable.defaultStatus, null, StatusBar.constants[1]);
		StatusBar.expanded = (StatusBar.constants[0] != 0);
	}

	public static void setMessage(final String titleText, final String secondaryText, final int duration) {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		// A null title leaves every field, including visible, unchanged, so callers cannot use
		// setMessage to clear the banner; hide does that.
		if (titleText != null) {
			StatusBar.visible = (StatusBar.constants[0] != 0);
			StatusBar.titleText = titleText;
			StatusBar.secondaryText = secondaryText;
			StatusBar.duration = duration;
		}
	}

	private static String decodeString(final byte[] array) {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] buf = { 36, 0, -79, 42, -122, -54, 33, -106, -93, -108, -110, -61, 34, 34, 111, -127 };
		// Both key indices are masked to 0..15, matching the 16-byte key, and each result byte is
		// stored as the loop's update step.
		for (int n2, i = 0; i < n; array2[i] = (byte)((n2 & 0xFF) - (buf[i & 0xF] & 0xFF)), ++i) {
			n2 = ((array[i] & 0xFF) ^ (i * 13 & 0xFF));
			n2 ^= (buf[i * 7 + 3 & 0xF] & 0xFF);
		}
		// the last two bytes hold a checksum of the decoded text
		int n3 = 0;
		for (int n4 = 0; n4 < n; ++n4) {
			n3 = n3 * 31 + (array2[n4] & 0xFF);
			n3 &= 0xFFFF;
		}
		// The stored checksum is big-endian: the byte at n is the high half; a mismatch or an
		// encoding failure yields an empty string.
		if (n3 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(array2, 0, n, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}

	private static void initConstants() {
		if (StatusBar.opaqueInt != StatusBar.opaqueInt) {
			final int nn = StatusBar.opaqueInt;
		}
		// every four chars of the data form one int
		final String s = StatusBar.encodedData;
		// Characters past the last full group of four are ignored; for example the characters 0,
		// 0, 1, 2 pack into the int 258.
		final int n = s.length() / 4;
		StatusBar.constants = new int[n];
		for (int i = 0; i < n; ++i) {
			StatusBar.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
		}
	}
}
