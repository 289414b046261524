/*
 * Draws one image at a fixed pixel position derived from a grid cell, fetching the image from
 * Config.entries by imageId. Cell size, offsets and the draw anchor come from a static int table
 * built by the static block at the end of the class.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Sprite2 {

	public int imageId;

	private int pixelX;

	private int pixelY;

	public Sprite2(final int col, final int row) {
		// Converts grid to pixels: x is col cells plus an offset, while y adds one extra cell, so
		// row 0 sits a full cell down plus constants[2].
		this.pixelX = col * Sprite2.constants[0] + Sprite2.constants[1];
		this.pixelY = row * Sprite2.constants[0] + Sprite2.constants[0] + Sprite2.constants[2];
	}

	private Object loadImage() {
		Object img = null;
		// imageId is used as a decimal string key into Config.entries.
		if ((img = Config.entries.get(String.valueOf(this.imageId))) != null) {
			return img;
		}
		return null;
	}

	public final void draw(final ScaledGraphics g) {
		if (GameScreen.noImages) {
			return;
		}
		// Draws nothing when images are disabled or the lookup gives null; otherwise the image is
		// looked up again for drawing.
		if (this.loadImage() == null) {
			return;
		}
		g.drawImage((Image) this.loadImage(), this.pixelX, this.pixelY, Sprite2.constants[3]);
	}

	// Decrypts the payload; the last two bytes carry a checksum of the result.
	private static String decodeString(final byte[] data) {
		if (Sprite2.guard != Sprite2.guard) {
			Sprite2.guard++;
		}
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		final byte[] key = {  };
		for (int i = 0; i < len; ++i) {
			out[i] = (byte)((int)(data[i] ^ 255 & i * 13 ^ 255 & key[0xF & i * 7 + 3]) - (key[0xF & i]) & 0xFF);
		}
		int v = 0;
		for (int j = 0; j < len; ++j) {
			v = v * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (v != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception e) {
			return "";
		}
	}

	// Each group of four chars forms one int of the constant table.
	private static void initConstants() {
		if (Sprite2.guard != Sprite2.guard) {
			Sprite2.guard++;
		}
		final String packed = Sprite2.packedConstants;
		final int count = packed.length() / 4;
		Sprite2.constants = new int[count];
		for (int i = 0; i < count; ++i) {
			Sprite2.constants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
		}
	}

	private static void initStrings() {
		if (Sprite2.guard != Sprite2.guard) {
			Sprite2.guard++;
		}
		Sprite2.packedConstants = decodeString(new byte[] {  });
	}

	private static int[] constants;

	private static int guard;

	private static String packedConstants;

	static {
		Sprite2.guard = 0;
		initStrings();
		initConstants();
	}

}
