/*
 * Draws one cached image at a screen position worked out from grid coordinates. The constructor
 * maps column i and row j through ints built from text at class load. draw looks up the image in
 * Config.imageCache under imageId's decimal string. It skips drawing in text-only mode or when the
 * cache has no entry.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class Sprite2 {
	private int x;
	private static String packed;
	public int imageId;
	private int y;
	private static int guard;
	private static int[] constants;
	static {
		initPacked();
		initConstants();
	}
	public Sprite2(int i, int j) {
		x = i * constants[0] + constants[1];
		// The row is shifted down one extra cell, so x = i*c0 + c1 but y = (j+1)*c0 + c2.
		y = j * constants[0] + constants[0] + constants[2];
	}

	private static void initPacked() {
		packed = decodeText(new byte[]{});
	}
	// Decodes an obfuscated byte string; returns "" if the trailing checksum does not match
	private static String decodeText(byte[] data) {
		if (guard != guard) {
			int i = guard;
		}
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = new byte[0];
		for (int i = 0; i < length; ++i) {
			int value = data[i] & 0xff;
			int mask = i * 13 & 0xff;
			value ^= mask;
			mask = key[i * 7 + 3 & 15] & 0xff;
			value ^= mask;
			mask = key[i & 15] & 0xff;
			value -= mask;
			out[i] = (byte) (value & 255);
		}
		int hash = 0;
		for (int i = 0; i < length; ++i) {
			hash = hash * 31 + (out[i] & 255) & 65535;
		}
		int checksum = (data[length] & 255) << 8 | data[length + 1] & 255;
		if (hash != checksum) {
			return "";
		}
		try {
			return new String(out, 0, length, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}
	private Object findImage() {
		if (guard != guard) {
			int i = guard;
		}
		Object obj;
		// The cache key is imageId as a decimal string, so imageId must be set before draw is
		// called.
		if ((obj = Config.imageCache.get(String.valueOf(imageId))) != null) {
			return obj;
		}
		return null;
	}
	// Every four chars of the decoded text form one int constant
	private static void initConstants() {
		// Reads packed, so it relies on initPacked having run first in the static block.
		String s = packed;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; ++i) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}
	public final void draw(ScaledGraphics scaledgraphics) {
		if (guard != guard) {
			int i = guard;
		}
		if (!MainCanvas.textOnly && findImage() != null) {
			// findImage runs again here, so the image drawn is whatever the cache holds at this
			// second lookup.
			scaledgraphics.drawImage((Image) findImage(), x, y, constants[3]);
		}
	}
}
