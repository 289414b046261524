/*
 * Draws one image at a pixel position derived from tile coordinates, looking the image up in
 * Level2.images by this sprite's id. The scale and offsets come from an int table unpacked at
 * class load from a decoded string. That table is filled before any constructor runs.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class Sprite {
	private int y;

	public int id;

	private int x;
	private static int opaqueGuard;
	private static int[] numbers;

	public Sprite(int tileX, int tileY) {
		// Each pixel coordinate is tile * numbers[0] plus an offset. y also adds one more
		// numbers[0], placing the image one tile step lower than the x formula alone would.
		this.x = tileX * numbers[0] + numbers[1];
		this.y = tileY * numbers[0] + numbers[0] + numbers[2];
	}

	private Object findSprite() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		Object found;
		// The id is looked up as its decimal string, so keys in Level2.images must be stored that
		// way.
		if ((found = Level2.images.get(String.valueOf(this.id))) != null) {
			return found;
		}
		return null;
	}

	private static String encr_int1;

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		byte[] data = new byte[]{
		};
		encr_int1 = decodeString(data);
	}

	// The last two bytes of data hold a checksum of the decoded payload.
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		final int keyLen = 16;
		final int payloadLen = data.length - 2;
		final byte[] out = new byte[payloadLen];
		final byte[] key = new byte[] {
		};
		for (int i = 0; i < payloadLen; i++) {
			byte c = data[i];
			c ^= i * 13;
			c ^= key[(i * 7 + 3) & (keyLen - 1)];
			c -= key[i & (keyLen - 1)];
			out[i] = c;
		}
		int x = 0;
		for (int i = 0; i < payloadLen; i++) {
			x = (x * 31 + (out[i] & 0xff)) & 0xffff;
		}
		int stored = ((data[payloadLen] & 0xff) << 8)
			| (data[payloadLen + 1] & 0xff);
		if (x != stored) {
			return "";
		}
		try {
			return new String(out, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		initStrings();
		initNumbers();
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {

		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		String s = encr_int1;
		// Four chars make one int, and any leftover chars are ignored.
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
		}
	}

	public void draw(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		// Nothing is drawn while GameCanvas.noLayers is set or when no image is stored for the id.
		if (!GameCanvas.noLayers) {

			if (findSprite() != null) {
				// The image is looked up a second time here, and numbers[3] is passed as the
				// fourth drawImage argument.
				g.drawImage((Image) findSprite(), x, y, numbers[3]);
			}
		}
	}
}
