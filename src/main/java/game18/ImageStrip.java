/*
 * Cuts one image into horizontal bands tileHeight pixels tall and draws a chosen band through
 * ScaledGraphics. The constructor precomputes each band's top offset, and drawRow looks it up by
 * index, passing numbers[0] from the packed table as the source x. The static block decodes
 * encodedNumbers before unpacking it, and that order must stay.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class ImageStrip
{
	// Never assigned; the self-comparisons on it are always false.
	private static int opaqueFlag;

	private Image image;
	private int tileWidth;
	private int tileHeight;
	private int imageHeight;
	private int rowCount;
	private int[] rowOffsets;
	private static int[] numbers;
	private static String encodedNumbers;

	static
	{
		initStrings();
		initNumbers();
	}

	public ImageStrip(Image image, int tileW, int tileH)
	{
		this.image = image;
		this.tileWidth = tileW;
		this.tileHeight = tileH;

		this.imageHeight = image.getHeight();
		// Integer division drops a partial band: height 100 with tileH 16 gives 6 rows at offsets
		// 0, 16, ..., 80, leaving 4 pixels unused.
		this.rowCount = imageHeight / tileH;
		rowOffsets = new int[rowCount];
		// Entries below numbers[0] keep Java's default of 0.
		for (int i = numbers[0]; i < rowCount; i++)
		{
			rowOffsets[i] = i * tileH;
		}
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		byte[] arg1 = {-9, 121, -110, 118, 0, 0};
		encodedNumbers = decodeString(arg1);
	}

	public final void drawRow(int rowIndex, int dstX, int dstY, int transform, int dstW, ScaledGraphics g)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		// Out-of-range indexes draw nothing and raise no error.
		if (rowIndex >= 0 && rowIndex < rowCount)
		{
			g.drawRegion(image, numbers[0], rowOffsets[rowIndex], tileWidth, tileHeight, transform, dstX, dstY, dstW);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] encoded)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		int n = encoded.length - 2;
		byte[] tmp = new byte[n];
		byte[] key = {};
		for (int i = 0; i < n; i++)
		{
			tmp[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int hash = 0;
		for (int i = 0; i < n; i++)
		{
			hash = (hash * 31 + (tmp[i] & 255)) & 65535;
		}
		// The stored checksum is read from the last two bytes, high byte first.
		if (hash != (((encoded[n] & 255) << 8) | (encoded[n + 1] & 255)))
		{
			return "";
		}
		try
		{
			return new String(tmp, 0, n, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void initNumbers()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		String enc = encodedNumbers;
		int len = enc.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++)
		{
			// Four chars make one int, with the first char in the top byte.
			numbers[i] = (((enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16)) | (enc.charAt(i * 4 + 2) << 8))
					| enc.charAt(i * 4 + 3);
		}
	}
}
