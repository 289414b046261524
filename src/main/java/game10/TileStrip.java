/*
 * Splits an image into horizontal rows of tileHeight pixels, records each row's top y once in the
 * constructor, and draws one row on request through ScaledGraphics.drawRegion. The static block
 * decodes keyTableSource before initKeyTable packs it, and both the constructor loop and drawRow
 * read keyTable[0].
 */
package game10;

import javax.microedition.lcdui.Image;

public final class TileStrip
{

	private Image sheet;
	private int originX;
	private int[] rowOffsets;
	private int tileHeight;
	private int imageHeight;
	private int rowCount;
	private static String keyTableSource;
	private static int[] keyTable;

	static
	{
		initStrings();
		initKeyTable();
	}

	public TileStrip(Image image, int originX, int tileHeight)
	{
		sheet = image;
		this.originX = originX;
		this.tileHeight = tileHeight;
		imageHeight = image.getHeight();
		// Integer division drops a partial last row: a 100-pixel image with 32-pixel rows gives 3
		// rows, and its bottom 4 pixels are never drawn.
		rowCount = imageHeight / tileHeight;
		rowOffsets = new int[rowCount];
		// Each offset is the row index times tileHeight, so row 2 of 32-pixel rows starts at 64.
		// Entries below keyTable[0] keep the array default of 0.
		for (int i = keyTable[0]; i < rowCount; i = i + 1)
		{
			rowOffsets[i] = i * tileHeight;
		}
	}

	public final void drawRow(int row, int x, int y, int transform, int anchor, ScaledGraphics graphics)
	{
		// Rows outside 0 to rowCount - 1 return without drawing, so row 3 of a 3-row strip is
		// ignored.
		if (row < 0 || row >= rowCount)
		{
			return;
		}
		// keyTable[0] and the row offset are the source position, followed by originX and
		// tileHeight.
		graphics.drawRegion(sheet, keyTable[0], rowOffsets[row], originX, tileHeight, transform, x, y, anchor);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data)
	{
		int length = data.length - 2;
		byte[] result = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++)
		{
			result[i] = (byte)((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
		}
		int checksum = 0;
		for (int i = 0; i < length; i++)
		{
			checksum = (checksum * 31 + (result[i] & 255)) & 65535;
		}
		int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
		if (checksum != expected)
		{
			return "";
		}
		try
		{
			return new String(result, 0, length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	// Packs every four characters of the source string into one int.
	private static void initKeyTable()
	{
		String source = keyTableSource;
		int count = source.length() / 4;
		keyTable = new int[count];
		for (int i = 0; i < count; i = i + 1)
		{
			keyTable[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}

	private static void initStrings()
	{
		keyTableSource = decodeString(new byte[] {-9, 121, -110, 118, 0, 0});
	}

}
