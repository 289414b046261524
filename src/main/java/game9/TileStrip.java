/*
 * Draws single rows from an image holding rows of tiles stacked vertically, each tileSize pixels
 * tall and tileWidth wide. The constructor derives the row count from the image height and
 * precomputes each row's top offset. drawRow checks the row index and then draws that region
 * through ScaledGraphics.drawRegion. Example: a 50-pixel-tall image with tileSize 16 gives three
 * rows at offsets 0, 16 and 32, and the last 2 pixels are never drawn.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class TileStrip {

	private Image image;
	private int tileWidth;
	private int tileSize;
	private int rowCount;
	private int imageHeight;
	private int[] rowOffsets;

	public TileStrip(Image image, int tileWidth, int tileSize) {
		this.image = image;
		this.tileWidth = tileWidth;
		this.tileSize = tileSize;
		this.imageHeight = image.getHeight();
		// Integer division drops partial rows at the bottom; tileSize must be nonzero.
		this.rowCount = this.imageHeight / this.tileSize;
		this.rowOffsets = new int[this.rowCount];
		// The loop starts at intConstants[0]; any rows before that start keep the default offset
		// 0.
		for (int i = intConstants[0]; i < this.rowCount; i++) {
			this.rowOffsets[i] = i * this.tileSize;
		}
	}

	/**
	 * Rows outside 0 to rowCount - 1 draw nothing, with no error.
	 */
	public final void drawRow(int row, int x, int y, int transform, int anchor,
			ScaledGraphics graphics) {
		if (row >= 0 && row < this.rowCount) {
			// The source region starts at x intConstants[0] and y rowOffsets[row] and spans
			// tileWidth by tileSize.
			graphics.drawRegion(this.image, intConstants[0], this.rowOffsets[row], this.tileWidth,
					this.tileSize, transform, x, y, anchor);
		}
	}

	private static String tableKey;
	private static int[] intConstants;
	private static int opaqueFlag;
	static {
		// initStrings must run first, because initIntTable reads tableKey.
		initStrings();
		initIntTable();
	}
	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		// Unassigned entries stay zero as Java initializes new arrays; the final two entries feed
		// the checksum check.
		byte[] tableBytes = new byte[6];
		tableBytes[0] = -9;
		tableBytes[1] = 121;
		tableBytes[2] = -110;
		tableBytes[3] = 118;
		tableKey = decodeString(tableBytes);
	}
	// Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] key) {
		byte[] encoded = key;
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		// The decoded length excludes the two trailing checksum bytes.
		byte[] decoded = new byte[encoded.length - 2];
		byte[] mask = new byte[]  {};
		int index = 0;
		// Each byte is XORed with a position value (index * 13) & 255 and with mask[(index * 7 +
		// 3) & 15], then reduced by mask[index & 15] modulo 256.
		while (index < decoded.length) {
		int source = encoded[index] & 255;
		int value = (index * 13) & 255;
		value = source ^ value;
		value = value & 255;
		int mixed = (index * 7) + 3;
		mixed = mask[mixed & 15] & 255;
		mixed = value ^ mixed;
		mixed = mixed & 255;
		value = index & 15;
		value = mask[value] & 255;
		value = mixed - value;
		value = value & 255;
		decoded[index] = (byte)value;
		index++;
		}
		// Hash h = h * 31 + byte, masked to 16 bits; bytes 1, 2 give 33.
		int checksum = 0;
		index = 0;
		while (index < decoded.length) {
		int scaled = checksum * 31;
		int current = decoded[index] & 255;
		checksum = scaled + current;
		checksum = checksum & 0xffff;
		index++;
		}
		// The checksum must match the last two input bytes read big-endian, or "" is returned.
		if (checksum != (((encoded[decoded.length] & 255) << 8) | (encoded[decoded.length + 1] & 255))) {
		return "";
		}
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
		}
		catch (Exception ex) {
		return "";
		}
	}
	// Packs every four chars of the decoded table string into one int.
	private static void initIntTable() {
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		String _intTable;
		_intTable = tableKey;
		// Only complete four-character groups become ints; leftovers are ignored.
		int count = _intTable.length() / 4;

		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			int ch1 = _intTable.charAt(i * 4);
			int ch2 = _intTable.charAt(i * 4 + 1);
			int ch3 = _intTable.charAt(i * 4 + 2);
			int ch4 = _intTable.charAt(i * 4 + 3);
			// Packs the four chars big-endian, e.g. "ABCD" gives 0x41424344.
			intConstants[i] = (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
		}
	}
}
