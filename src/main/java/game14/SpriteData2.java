package game14;

import javax.microedition.lcdui.Image;

/**
 * Holds a sprite's loaded data in public fields that other code fills and reads directly. The
 * constructor sets a default index and allocates the per-frame arrays, with the sizes taken from a
 * small constants table that the static initializer decodes.
 */
public final class SpriteData2 {

	private static int guard;

	public Image[] images;

	public String name;

	public byte defaultIndex;

	public byte type;

	public byte[] data;

	public byte[] indices;

	public int size;

	public byte[][] frameData;

	public byte[] lengths;

	public Bounds[] sequences;

	public short flags;

	public byte version;

	public SpriteData[] frames;

	public byte count;

	public byte palette[][];

	private static int[] constants;

	private static String constantData;

	public SpriteData2() {
		int table[] = constants;
		defaultIndex = (byte) table[0];
		// `frameData` and `lengths` get the same length, `table[1]`, so one index selects both a
		// frame's bytes and its length.
		frameData = new byte[table[1]][];
		lengths = new byte[table[1]];
	}

	static {
		initStrings();
		initConstants();
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		// The last two bytes are the checksum, which leaves 8 payload bytes and therefore at most
		// two constants. Byte 8 stays zero.
		byte encoded[] = new byte[10];
		encoded[0] = -127;
		encoded[1] = -109;
		encoded[2] = -110;
		encoded[3] = 126;
		encoded[4] = -105;
		encoded[5] = -18;
		encoded[6] = 17;
		encoded[7] = -122;
		encoded[9] = 4;
		constantData = decode(encoded);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decode(byte encoded[]) {
		if (guard != guard) {
			int i = guard;
		}
		int i = encoded.length - 2;
		byte decoded[] = new byte[i];
		byte key[] = {};
		for (i = 0; i < decoded.length; i++) {
			int j = encoded[i] & 0xff;
			j ^= i * 13 & 0xff;
			j ^= key[i * 7 + 3 & 0xf] & 0xff;
			j -= key[i & 0xf] & 0xff;
			decoded[i] = (byte) j;
		}

		int k = 0;
		for (i = 0; i < decoded.length; i++)
			k = k * 31 + (decoded[i] & 0xff) & 0xffff;

		// A checksum mismatch yields "", which makes the constants table empty.
		i = (encoded[decoded.length] & 0xff) << 8
				| encoded[decoded.length + 1] & 0xff;
		if (k != i)
			return "";
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}

	// Unpacks four chars per int into the constants table.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String s = constantData;
		int j = s.length() / 4;
		int table[] = new int[j];
		// Each group of four characters becomes one int, high byte first; a trailing partial group
		// is ignored.
		for (int k = 0; k < j; k++)
			table[k] = s.charAt(k * 4) << 24
					| s.charAt(k * 4 + 1) << 16
					| s.charAt(k * 4 + 2) << 8
					| s.charAt(k * 4 + 3);

		constants = table;
	}
}
