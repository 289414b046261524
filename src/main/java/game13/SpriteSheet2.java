/*
 * Holds the parts of a sprite sheet in public fields for other code to fill and read: images,
 * frames, palette, pixel data and chunk buffers. The static block decodes a ten-byte array into
 * text and unpacks that into cryptedInt, which sizes the chunk arrays and sets the initial
 * frameIndex.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class SpriteSheet2 {

	public int len;
	public byte stopFlag;
	/**
	 * This field is safe to read here, because the static block has run before any instance is
	 * created.
	 */
	public byte frameIndex = (byte)cryptedInt[0];

	public byte[][] masks;

	public SpriteData[] frames;
	public Particle2[] animations;
	public byte[] pixelData;

	public byte version;
	public short flags;

	public Image[] images;
	public String name;
	public byte[] palette;
	public byte depth;

	public byte[][] chunks;
	public byte[] sizes;
	
	private static int guard;
	private static String text;
	private static int[] cryptedInt;

	static {
		initText();
		initCryptedInt();
	}

	public SpriteSheet2() {
		// chunks and sizes have the same length, so a chunk and its size share an index.
		chunks = new byte[cryptedInt[1]][];
		sizes = new byte[cryptedInt[1]];
	}

	private static void initText() {

		if (guard != guard) {
			int copy = guard;
		}
		// Eight data bytes followed by a two-byte checksum, so text has at most eight chars and
		// cryptedInt at most two ints. b[8] keeps its default of zero.
		int totalLength = 10;
		byte[] b = new byte[totalLength];
		b[0] = -127;
		b[1] = -109;
		b[2] = -110;
		b[3] = 126;
		b[4] = -105;
		b[5] = -18;
		b[6] = 17;
		b[7] = -122;
		b[9] = 4;
		text = decode(b);
	}

	/**
	 * Undoes the byte mixing with the key, then compares a 16-bit times-31 hash of the result with
	 * the last two bytes; any mismatch gives "".
	 */
	private static String decode(byte[] data) {

		if (guard != guard) {
			int copy = guard;
		}
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff
					^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
		}
		// the last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Big-endian packing, four chars per int, as in the sibling classes.
	 */
	private static void initCryptedInt() {

		if (guard != guard) {
			int copy = guard;
		}

		String textString = text;
		int[] cryptedData = new int[textString.length() / 4];
		for (int i = 0; i < cryptedData.length; i++) {
			cryptedData[i] = textString.charAt(i * 4) << 24
					| textString.charAt(i * 4 + 1) << 16
					| textString.charAt(i * 4 + 2) << 8
					| textString.charAt(i * 4 + 3);
		}
		cryptedInt = cryptedData;
	}

}
