/*
 * Draws single tiles from an image whose tiles sit in a vertical column, one per row of tileHeight
 * pixels. The constructor precomputes each row's y offset, and draw copies one tile-sized region
 * at that offset through ScaledGraphics, taking the x offset from the number table. The static
 * block must decode the text before unpacking numbers, since both the constructor and draw read
 * numbers[0].
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ImageTiler {
	private Image image;
	private int tileWidth, tileHeight;
	private int imageHeight, rowCount;
	private int[] rowOffsets;
	private static int[] numbers;
	private static int guard;
	private static String numbersText;

	public ImageTiler(final Image itemImages, final int tW, final int tH) {
		super();
		this.image = itemImages;
		this.tileWidth = tW;
		this.tileHeight = tH;
		this.imageHeight = itemImages.getHeight();
		// Integer division drops a partial last row: an image 100 pixels high with 16-pixel tiles
		// gives 6 rows, and the bottom 4 pixels are never drawn.
		this.rowCount = (this.imageHeight / tH);
		this.rowOffsets = new int[this.rowCount];
		// The loop's start index comes from the number table.
		int i = numbers[0];

		while (i < this.rowCount) {
			// Row 3 with 16-pixel tiles starts at y = 48.
			this.rowOffsets[i] = (i * tH);
			++i;
		}
	}

	static {
		initStrings();
		initNumbers();
	}

	public final void draw(final int row, final int x, final int y,
			final int transform, final int anchor, final ScaledGraphics graphics) {
		if (guard != guard) {
			int guardCheck = guard;
		}

		// Rows outside 0 to rowCount - 1 draw nothing, which keeps rowOffsets from being indexed
		// out of range.
		if ((row >= 0) && (row < this.rowCount)) {
			graphics.drawRegion(this.image, numbers[0], this.rowOffsets[row],
					this.tileWidth, this.tileHeight, transform, x, y, anchor);
		}
	}

	/**
	 * Decodes an obfuscated string; returns an empty string when the trailing
	 * checksum does not match.
	 */
	private static String decodeString(final byte[] data) {
		if (guard != guard) {
			int guardCheck = guard;
		}

		// The two trailing bytes are the expected checksum, high byte first.
		final int length = (data.length - 2);
		final byte[] decoded = new byte[length];
		final byte[] key = {};

		int i = 0;
		while (i < length) {
			// The key is read at positions cycling through 16 slots, first at (7i + 3) & 15 for
			// the mask, then at i & 15 for the subtraction.
			int mask = ((i * 13) & 255)
					^ (key[(((i * 7) + 3) & 15)]
							& 255);
			decoded[i] = ((byte) ((((data[i]
					& 255) ^ mask)
					- (key[(i & 15)] & 255))
					& 255));
			++i;
		}

		int checksum = 0;
		int j = 0;
		while (j < length) {
			// A 16-bit rolling hash; a single decoded byte 65 yields 65.
			checksum = ((((checksum * 31) + (decoded[j] & 255)) & 65535));
			++j;
		}

		// A mismatch yields an empty string rather than garbled text.
		if (checksum != ((((data[length]
				& 255) << 8) | (data[(length + 1)] & 255)))) {
			return "";
		}

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int guardCheck = guard;
		}

		final byte[] numberBytes = new byte[6];
		numberBytes[0] = -9;
		numberBytes[1] = 121;
		numberBytes[2] = -110;
		numberBytes[3] = 118;
		numbersText = decodeString(numberBytes);
	}

	// Unpacks the number table: every 4 chars of the decoded text form one int
	private static void initNumbers() {
		if (guard != guard) {
			int guardCheck = guard;
		}

		final String text = numbersText;
		final int count = (text.length() / 4);
		ImageTiler.numbers = new int[count];

		int i = 0;
		while (i < count) {
			// Four consecutive chars form one int, first char in the top 8 bits.
			ImageTiler.numbers[i] = ((((text.charAt((i * 4)) << 24)) | ((text.charAt(((i * 4) + 1)) << 16)) | ((text.charAt(((i * 4) + 2)) << 8)) | text.charAt(((i * 4) + 3))));
			++i;
		}
	}
}
