/*
 * Holds one ticker message: its text, the font used to draw and measure it, and an integer that
 * PageLoader.update compares its hold timer against before the text scrolls away. A static block
 * decodes a byte array into a string and packs that string into an int table, whose first entry is
 * the hold value used by the one-argument constructor.
 */
package game15;

public final class HistoryEntry
{
	public int scrollY;
	public String url;
	BitmapFont font;
	private static int[] constants;
	private static String encodedData;
	private static int opaqueInt;

	static {
		// initEncoded must run first, because initConstants reads encodedData and fails on a null
		// string.
		initEncoded();
		initConstants();
	}

	public HistoryEntry(final String url) {
		this.font = BitmapFont.textFont;
		this.url = url;
		this.scrollY = HistoryEntry.constants[0];
	}

	public HistoryEntry(final String url, final BitmapFont font, final int scrollY) {
		this.font = font;
		this.url = url;
		this.scrollY = scrollY;
	}

	private static void initConstants() {
		if (HistoryEntry.opaqueInt != HistoryEntry.opaqueInt) {
			final int nn = HistoryEntry.opaqueInt;
		}
		// every four chars of the data form one int
		final String s = HistoryEntry.encodedData;
		final int n = s.length() / 4;
		HistoryEntry.constants = new int[n];
		for (int i = 0; i < n; ++i) {
			// Trailing characters that do not fill a group of four are dropped; for example the
			// characters 0, 0, 1, 2 pack to 258.
			HistoryEntry.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
		}
	}

	private static void initEncoded() {
		if (HistoryEntry.opaqueInt != HistoryEntry.opaqueInt) {
			final int nn = HistoryEntry.opaqueInt;
		}
		final byte[] buf = new byte[6];
		buf[0] = 27;
		buf[1] = -115;
		buf[2] = -116;
		buf[3] = 95;
		buf[5] = 20;
		HistoryEntry.encodedData = decodeString(buf);
	}

	private static String decodeString(final byte[] array) {
		if (HistoryEntry.opaqueInt != HistoryEntry.opaqueInt) {
			final int nn = HistoryEntry.opaqueInt;
		}
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] buf = { };
		// Each byte is XORed with the low byte of i*13 and with one key byte, then a second key
		// byte is subtracted; both key indices are masked to 0..15.
		for (int n2, i = 0; i < n; array2[i] = (byte)((n2 & 0xFF) - (buf[i & 0xF] & 0xFF)), ++i) {
			n2 = ((array[i] & 0xFF) ^ (i * 13 & 0xFF));
			n2 ^= (buf[i * 7 + 3 & 0xF] & 0xFF);
		}
		// the last two bytes hold a checksum of the decoded text
		int n3 = 0;
		for (int n4 = 0; n4 < n; ++n4) {
			// Worked example: for decoded bytes 65 and 66 the sum goes 65, then 65*31+66 = 2081;
			// the mask keeps it within the 16 bits the two trailing bytes can hold.
			n3 = n3 * 31 + (array2[n4] & 0xFF);
			n3 &= 0xFFFF;
		}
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
}
