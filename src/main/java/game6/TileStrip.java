/*
 * Treats an image as a vertical stack of equal-height rows and draws one row at a time. The
 * constructor precomputes the source y of each row, and drawCell draws the chosen row cellWidth
 * wide through ScaledGraphics.drawRegion. The static initializer decodes encodedNumbers and
 * unpacks it into numbers, whose first entry is the loop start and the source x.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class TileStrip
{
	private Image image;

	/**
	 * Top edge of each row in the source image, indexed by row.
	 */
	private int[] rowOffsets;

	private int cellWidth;

	private int rowHeight;

	private int rowCount;

	private int imageHeight;

	private static int[] numbers;

	private static String encodedNumbers;

	// never differs from itself; the checks on it do nothing
	private static int guard;

	/**
	 * Rows are counted by integer division, so an image 100 high with cellH 32 gives 3 rows at
	 * offsets 0, 32 and 64, and its bottom 4 pixels are never drawn. A cellH of 0 throws
	 * ArithmeticException.
	 */
	public TileStrip(Image img, int cellW, int cellH)
	{
		this.image = img;
		this.cellWidth = cellW;
		this.rowHeight = cellH;
		this.imageHeight = img.getHeight();
		this.rowCount = this.imageHeight / this.rowHeight;
		this.rowOffsets = new int[this.rowCount];
		// Only rows from index numbers[0] upward get an offset; any earlier entries keep the array
		// default.
		for (int i = numbers[0]; i < this.rowCount; i++) {
			this.rowOffsets[i] = i * this.rowHeight;
		}
	}

	/**
	 * Sets encodedNumbers and must run before initNumbers, which unpacks it.
	 */
	private static void initStrings()
	{
		if (guard != guard) {
            int injectedValue = guard;
        }
		byte[] data = new byte[6];
		data[0] = -9;
		data[1] = 121;
		data[2] = -110;
		data[3] = 118;
		encodedNumbers = decodeString(data);
	}

	/**
	 * Draws the strip row at rowIndex with the caller's transform and anchor at (x, y).
	 */
	public final void drawCell(int rowIndex, int x, int y, int transform,
			int anchor, ScaledGraphics g)
	{
		if (guard != guard) {
            int injectedValue = guard;
        }
		// An out-of-range row draws nothing and raises no error.
		if ((rowIndex < 0) || (rowIndex >= this.rowCount)) {
			return;
		}
		g.drawRegion(this.image, numbers[0], this.rowOffsets[rowIndex],
				this.cellWidth, this.rowHeight, transform, x, y, anchor);
	}

	/**
	 * Decodes the content bytes and verifies them against the 16-bit checksum held in the last two
	 * bytes. It gives an empty string on a mismatch or on a UTF-8 failure.
	 */
	private static String decodeString(byte[] data)
	{

        if (guard != guard) {
            int injectedValue = guard;
        }

        // the last two bytes hold the checksum
        int contentLen = data.length - 2;

        byte[] buf = new byte[contentLen];

        byte[] key = new byte[]{};

        // step 1: decode
        for (int i = 0; i < contentLen; i++)
        {
            int c = data[i] & 0xFF;

            int shift = (i * 13) & 0xFF;
            c ^= shift;

            int k = key[(i * 7 + 3) & 15] & 0xFF;
            c ^= k;

            k = key[i & 15] & 0xFF;
            c -= k;

            buf[i] = (byte)(c & 0xFF);
        }

        // step 2: checksum verify
        int sum = 0;
        for (int i = 0; i < contentLen; i++)
        {
            // The hash is sum*31 plus the byte, kept to 16 bits; bytes 1, 2 give 1*31+2 = 33.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int k1 = data[contentLen] & 0xFF;
        int k2 = data[contentLen+1] & 0xFF;
        int expected = (k1 << 8) | k2;

        if (sum != expected)
        {
            return "";
        }

        try
        {
            return new String(buf, 0, contentLen, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
	}

	// each four chars of encodedNumbers pack one int
	private static void initNumbers()
	{
		if (guard != guard) {
            int injectedValue = guard;
        }
		String str = encodedNumbers;

        // A trailing group shorter than four chars is dropped.
        int count = str.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++)
        {
            int c0 = str.charAt(i * 4);
            int c1 = str.charAt(i * 4 + 1);
            int c2 = str.charAt(i * 4 + 2);
            int c3 = str.charAt(i * 4 + 3);

            int value = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
            numbers[i] = value;
        }
	}

	static
	{
		// The decode comes first because initNumbers reads the string it produces.
		initStrings();
		initNumbers();
	}

}
