/*
 * GameAssets is a holder of public asset fields whose constructor sets version and allocates
 * frames and lengths with the same length, constants[1], leaving each frames row null. The static
 * block first decodes the embedded string and then unpacks it into the constant table, so the
 * constructor's reads depend on that order.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class GameAssets {
	private static String packedConstants;
	private static int[] constants;
	// Compared only against itself, so the guarded branches never run.
	private static int opaque;

	public String label;
	public byte level;
	public byte version;
	public SpriteData[] tileSets;
	public int index;
	public byte[] lengths;
	public Image[] images;
	public Bounds[] animations;
	public byte[][] pixelRows;
	public short flags;
	public byte[] data;
	public byte count;
	public byte kind;
	public byte[] bytes;
	public byte[][] frames;
	
	static {
		initStrings();
		initConstants();
	}

	public GameAssets() {
		this.version = (byte)constants[0];
		// frames and lengths share one size so an index into one is valid in the other.
		this.frames = new byte[constants[1]][];
		this.lengths = new byte[constants[1]];
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		// The last two of the ten bytes form the checksum that decode checks; encoded[8] keeps
		// Java's default of 0.
		byte[] encoded = new byte[10];
		encoded[0] = -127;
		encoded[1] = -109;
		encoded[2] = -110;
		encoded[3] = 126;
		encoded[4] = -105;
		encoded[5] = -18;
		encoded[6] = 17;
		encoded[7] = -122;
		encoded[9] = 4;
		// initConstants reads packedConstants, so this assignment must happen before it runs.
		packedConstants = decode(encoded);
	}

	// Unscrambles an embedded string; the last two bytes hold a checksum of the result.
	private static String decode(byte[] data) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = {};
		// Each output byte undoes an XOR with i*13 and one key byte, then subtracts a second key
		// byte modulo 256.
		for (int i = 0; i < length; i++) {
			plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
		}
		// A checksum mismatch yields an empty string, which initConstants turns into an empty
		// table.
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks four chars per int into the constant table.
	private static void initConstants() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		String packed = packedConstants;
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Each group of four chars becomes one int, first char in the top byte.
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}
}
