/*
 * Draws one cached image at a fixed screen position taken from a grid cell. The constructor turns
 * column and row into pixel coordinates once. On each call, draw looks the image up in ImageCache
 * using imageId as a decimal string. It paints the image only when GameScreen.noPointerMode is off
 * and an image is found.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class Sprite {
	private int x;
	private int y;
	public int imageId;

	/**
	 * Both axes are scaled by packedInts[0]. y adds one more packedInts[0], which moves every row
	 * down by one step.
	 */
	public Sprite(int column, int row) {
		x = column * packedInts[0] + packedInts[1];
		y = row * packedInts[0] + packedInts[0] + packedInts[2];
	}

	/**
	 * Returns whatever object is cached under the id's decimal string, or null when there is none.
	 */
	private Object findImage() {

		Object obj;
		if ((obj = ImageCache.images.get(String.valueOf(imageId))) != null) {
			return obj;
		}
		return null;
	}

	/**
	 * findImage runs twice, once to test and once to fetch the image to draw; packedInts[3] is
	 * passed as the anchor.
	 */
	public final void draw(ScaledGraphics g) {

		if (!GameScreen.noPointerMode && findImage() != null) {
			g.drawImage((Image) findImage(), x, y, packedInts[3]);
		}
	}

	// Every four chars of packedStrings form one int constant.
	private static void initPackedInts() {
		int count = packedStrings.length() / 4;
		packedInts = new int[count];

		for (int idx = 0; idx < count; idx++) {
			int v0 = packedStrings.charAt(idx * 4) << 24;
			int v1 = packedStrings.charAt(idx * 4 + 1) << 16;
			int v2 = packedStrings.charAt(idx * 4 + 2) << 8;
			int v3 = packedStrings.charAt(idx * 4 + 3);
			packedInts[idx] = v0 | v1 | v2 | v3;
		}
	}

	private static void initPackedStrings() {
		packedStrings = decodeString(
			new byte[]{}
	);
	}

	// Decodes the packed constant data; the last two bytes hold a checksum of the result.
	private static String decodeString(byte[] encoded) {
		int i = encoded.length - 2;
		byte[] decoded = new byte[i];
		byte[] mask = new byte[]{};

		for (int idx = 0; idx < i; idx++) {
			int xored = ((encoded[idx] & 255) ^ ((idx * 13) & 255)) ^ (mask[((idx * 7) + 3) & 15] & 255);
			decoded[idx] = (byte) ((xored - (mask[idx & 15] & 255)) & 255);
		}

		int checksum = 0;
		for (int idx = 0; idx < i; idx++) {
			checksum = ((checksum * 31) + (decoded[idx] & 255)) & 65535;
		}

		if (checksum != ((((encoded[i] & 255) << 8) | (encoded[i + 1] & 255)))) {
			return "";
		}

		try {
			return new String(decoded, 0, i, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * initPackedStrings runs first because initPackedInts reads the string it sets.
	 */
	private static int[] packedInts;static{initPackedStrings();initPackedInts();}private static String packedStrings;
}
