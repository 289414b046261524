/*
 * Holds one sprite's data in public fields that other code fills and reads directly. The
 * constructor is the only logic here. It sets defaults from a constants table that the class
 * decodes once when it loads.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class SpriteData {
	public Image[] images;
	public Bounds[] sequences;
	public short count;
	public TileData[] frames;
	public byte[][] palettes;
	public byte[] pixels;
	public byte[] bytes;
	public String name;
	public byte[][] data;
	public byte[] lengths;
	public byte kind;
	public byte layer;
	public byte flags;
	public byte version;
	public int width;

	private static String constantsSource;
	private static int[] constants;
	// Never differs from itself, so the guard blocks below never run.
	private static int opaqueGuard = 0;
	static {
		// The source string must exist before decodeConstants reads it.
		initConstantsSource();
		decodeConstants();
	}

	public SpriteData() {
		version = (byte) constants[0];
		// data gets constants[1] rows, each left null, and lengths gets one slot per row, so the
		// two arrays share an index.
		data = new byte[constants[1]][];
		lengths = new byte[constants[1]];
	}

	private static void initConstantsSource() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Ten bytes: eight of payload followed by a two-byte checksum. Index 8 is never set and
		// keeps Java's default 0. Eight payload bytes can decode to at most two ints.
		byte[] e = new byte[10];
		e[0] = (byte) 0x81;
		e[1] = (byte) 0x93;
		e[2] = (byte) 0x92;
		e[3] = (byte) 0x7E;
		e[4] = (byte) 0x97;
		e[5] = (byte) 0xEE;
		e[6] = (byte) 0x11;
		e[7] = (byte) 0x86;
		e[9] = (byte) 0x04;
		constantsSource = decodeString(e);
	}

	private static String decodeString(byte[] e) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int dataLen = e.length - 2;
		byte[] d = new byte[dataLen];
		byte[] k = {};
		for (int j = 0; j < dataLen; j++) {
			// Each byte is unmixed with the low byte of j*13 and two key bytes picked by index mod
			// 16, then kept to 8 bits.
			int v = e[j] & 0xFF;
			v ^= (j * 13) & 0xFF;
			v ^= k[(j * 7 + 3) & 0x0F] & 0xFF;
			v -= k[j & 0x0F] & 0xFF;
			d[j] = (byte) (v & 0xFF);
		}
		int c = 0;
		for (int j = 0; j < dataLen; j++) {
			c = (c * 31 + (d[j] & 0xFF)) & 0xFFFF;
		}
		int ch = ((e[dataLen] & 0xFF) << 8) | (e[dataLen + 1] & 0xFF);
		// If the checksum does not match, the result is an empty string, and the constants table
		// ends up with no entries.
		if (c != ch) {
			return "";
		}
		try {
			return new String(d, 0, dataLen, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void decodeConstants() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String src = constantsSource;
		// Four chars make one int, high char first, and leftover chars are ignored.
		int count = src.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (src.charAt(i * 4) << 24)
					| (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
		}
	}

}
