/*
 * Holds the fields of one sprite sheet, all public and assigned outside this class. The
 * constructor only sets scale and allocates the frameData and lengths arrays. The static
 * initializer first decodes paramText and then packs it into params, so the constructor's params
 * reads depend on that order.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	public byte[] data;
	public Image[] images;
	public SpriteData[] frames;
	public short flags;
	public byte count;
	public byte version;
	public byte[][] frameData;
	public byte[] lengths;
	public byte[] palette;
	public byte[][] tiles;
	public Rect[] layers;
	public byte scale;
	public byte kind;
	public String label;
	public int size;
	private static int guard;
	private static int[] params;
	private static String paramText;

	static {
		initText();
		initParams();
	}

	public SpriteSheet() {
		scale =
				((byte) ((params[0])));
		// Only the outer frameData array is made, with params[1] slots; each row stays null until
		// assigned.
		frameData = new byte[params[1]][];
		// lengths has the same size as frameData, so one index can address both.
		lengths = new byte[params[1]];
	}

	private static void initText() {
		if (guard != guard) {
			int copy = guard;
		}
		byte[] _d = new byte[]{
				(byte) 129, (byte) 147, (byte) 146, (byte) 126, (byte) 151, (byte) 238, (byte) 17
				, (byte) 134, (byte) 0, (byte) 4};
		// initParams reads paramText, so this must run before it.
		paramText = decodeText(_d);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeText(byte[] _d) {
		if (guard != guard) {
			int copy = guard;
		}
		// A 10-byte array gives 8 payload bytes and 2 checksum bytes.
		int len = _d.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((((_d[i] & 0xFF) ^ ((
					(i * 13) & 0xFF))
					^ (key[((i * 7) + 3) & 15] & 0xFF))
					- (key[i & 15] & 0xFF)) & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		// The two trailing bytes are compared high byte first.
		if (checksum != (((_d[len] & 0xFF) << 8) | (_d[
				len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs each group of four chars of paramText into one int.
	private static void initParams() {

		if (guard != guard) {
			int copy = guard;
		}
		String s = paramText;
		// Any trailing chars short of a group of four are dropped.
		int n = (s.length()) / 4;
		params = new int[n];
		for (int i = 0; i < n; i++) {
			params[i] = ((s.charAt(i * 4)) << 24) | ((s.charAt(((i * 4)) + 1)) << 16) | ((s.charAt(((i * 4)) + 2)) << 8) | (s.charAt(((i * 4)) + 3));
		}
	}
}
