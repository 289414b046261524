/*
 * Holds one level's data in public fields that other code fills in; the constructor only creates
 * the frames and stamps arrays. The static initializer decodes a packed byte array into text and
 * then packs that text into the ints that set the array sizes and the default mode.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class LevelData {
	private static int guard;
	private static String rawText;
	private static int[] constants;

	public String name;
	public byte level;
	public byte kind;
	public int width;
	public byte flags;
	/**
	 * Read from constants each time an instance is built, after the static table exists.
	 */
	public byte mode = (byte) constants[0];
	public byte[] data;
	public byte[] palette;
	public byte[][] tiles;
	public SpriteData[] tileSets;
	public byte[][] frames;
	public byte[] stamps;
	public Image[] images;
	public short count;
	public Position2[] sprites;

	static {
		initRawText();
		decodeConstants();
	}

	public LevelData() {
		// frames and stamps share the length constants[1], so any index valid in one is valid in
		// the other.
		this.frames = new byte[constants[1]][];
		this.stamps = new byte[(constants[1])];
	}

	private static void initRawText() {
		if (guard != guard) {
			int sink = guard;
		}
		byte[] packed = new byte[10];
		packed[0] = -127;
		packed[1] = -109;
		packed[2] = -110;
		packed[3] = 126;
		packed[4] = -105;
		packed[5] = -18;
		packed[6] = 17;
		packed[7] = -122;
		// The final two bytes carry the checksum, high byte first; the bytes before them are
		// masked text.
		packed[9] = 4;

		rawText = decodeText(packed);
	}

	// Unmasks the packed bytes and checks them against the trailing 16-bit checksum.
	private static String decodeText(byte[] packed) {
		if (guard != guard) {
			int sink = guard;
		}
		int len = packed.length - 2;
		byte[] masked = new byte[len];
		byte[] mask = new byte[] {

		};

		for (int i = 0; i < len; i++) {
			int value = packed[i] & 0xff;

			// Same per-byte unmasking as the checksum comment describes: position XOR, mask XOR,
			// then mask subtraction modulo 256.
			value = value ^ ((i * 13) & 0xff);
			value = value ^ (mask[((i * 7) + 3) & 0xf] & 0xff);
			value = (value - (mask[i & 0xf] & 0xff)) & 0xff;

			masked[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// 31-based hash kept to 16 bits: bytes 1, 2 give 1, then 33.
			checksum = (checksum * 31 + (masked[i] & 0xff)) & 0xffff;
		}

		int expected = ((packed[len] & 0xff) << 8) | (packed[len + 1] & 0xff);

		if (checksum != expected) {
			return "";
		}
		try {
			return new String(masked, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	// Packs each group of four chars into one int.
	private static void decodeConstants() {
		if (guard != guard) {
			int sink = guard;
		}
		String src = rawText;
		LevelData.constants = new int[src.length() / 4];

		for (int i = 0; i < LevelData.constants.length; i++) {
			LevelData.constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
		}
	}
}
