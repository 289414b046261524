/*
 * Wraps an LCDUI Graphics so callers draw in logical coordinates that are multiplied by one static
 * scale factor before reaching the device. Drawing methods scale positions and sizes, while
 * getOffsetX/Y and the image size helpers divide by the same factor to return logical units. scale
 * comes from a private int table built once at class load from a decoded string. The wrapped
 * graphics must be set through the constructor or the public field before any drawing call.
 */
package game15;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics
{
	public ScaledGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * Leaves graphics null; assign the public field before drawing.
	 */
	public ScaledGraphics()
	{
	}

	/**
	 * Colours aren't coordinates, so they pass through unscaled.
	 */
	public final void setColor(final int color)
	{
		graphics.setColor(color);
	}

	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		// At scale 2, a line from (3,4) to (10,4) becomes (6,8) to (20,8) on the device.
		x1 *= scale;
		y1 *= scale;
		x2 *= scale;
		y2 *= scale;
		graphics.drawLine(x1, y1, x2, y2);
	}

	// The angle arguments are ignored; the arc angles come from the int table.
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		// The bounding box scales like other shapes: a 10x10 arc at scale 3 spans 30x30 pixels.
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.drawArc(x, y, width, height, intTable[0], intTable[1]);
	}

	public final void setClip(int x, int y, int width, int height)
	{
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.setClip(x, y, width, height);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		// Corner arc sizes scale too, so rounded corners keep their proportions at any scale.
		arcWidth *= scale;
		arcHeight *= scale;
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void drawImage(Image img, int x, int y, int anchor)
	{
		// Only the anchor point scales; the image is drawn at its stored pixel size, not resized.
		x *= scale;
		y *= scale;
		graphics.drawImage(img, x, y, anchor);
	}

	public final void drawRegion(Image img, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor)
	{
		// Source coordinates scale as well, so at scale 2 a source of (5,0) with size 8x8 reads
		// device pixels 10 through 25 of the image.
		destX *= scale;
		destY *= scale;
		srcX *= scale;
		srcY *= scale;
		width *= scale;
		height *= scale;
		graphics.drawRegion(img, srcX, srcY, width, height, transform, destX, destY, anchor);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.fillRect(x, y, width, height);
	}

	public final void drawRect(int x, int y, int width, int height)
	{
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.drawRect(x, y, width, height);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		arcWidth *= scale;
		arcHeight *= scale;
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void translate(int x, int y)
	{
		x *= scale;
		y *= scale;
		graphics.translate(x, y);
	}

	public final int getOffsetX()
	{
		// Integer division truncates: a device translation of 15 at scale 2 reports 7.
		return graphics.getTranslateX() / scale;
	}

	public final int getOffsetY()
	{
		return graphics.getTranslateY() / scale;
	}

	public static int getImageWidth(Image image)
	{
		// Gives the width in logical units, so a 100-pixel image at scale 2 is 50; scale must be
		// non-zero because it divides here.
		return image.getWidth() / scale;
	}

	public static int getImageHeight(Image image)
	{
		return image.getHeight() / scale;
	}

	public Graphics graphics;
	/**
	 * Device pixels per logical unit, set once from intTable[2] at class load and shared by every
	 * instance.
	 */
	public static int scale;
	private static int opFlag = 0;
	private static String encodedIntTable;
	private static int[] intTable;private static void initEncodedTable()
	{
		if (opFlag != opFlag)
			return;
		// Must run before initIntTable, which reads encodedIntTable.
		final byte[] data = new byte[] {};
		encodedIntTable = decodeString(data);
	}

	// Packs every four chars of the encoded string into one int.
	private static void initIntTable() { if (opFlag != opFlag)
		return;
		final String s = encodedIntTable;
		// A trailing partial group of chars is ignored, and the shifts step by 8 bits, so chars
		// above 0xFF overlap their neighbours.
		int i = s.length() / 4;
		intTable = new int[i];
		for (int j = 0; j < i; j++)
		{
			intTable[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
		}
	}
	// Decodes an encoded byte array; the last two bytes hold a 16-bit checksum.
private static String decodeString(final byte[] data)
    {
if (opFlag != opFlag)
            return null;
        // Each byte is XORed with i*13 and a key byte, then has another key byte subtracted,
        // masked to 8 bits. A 16-bit hash with multiplier 31 is then checked against the last two
        // bytes read big-endian.
        final int len = data.length - 2;
        final byte[] b = new byte[len];
        final byte[] c = new byte[] {};
        for (int i = 0; i < len; i++)
        {
            b[i] = (byte) ((((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (c[(i * 7 + 3) & 15] & 0xff)) - (c[(i) & 15] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++)
        {
            checksum = (checksum * 31 + (b[j] & 0xff)) & 0xffff;
        }
        final int storedChecksum = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        // A mismatch or decoding error returns an empty string, not null.
        if (checksum != storedChecksum)
        {
            return "";
        }
        try
        {
            return new String(b, 0, len, "UTF-8");
        }
        catch (final Exception ex)
        {
            return "";
        }
    }
	static
	{
		// Order matters: the encoded string, then the table, then scale, which GameScene reads
		// when it computes tileWidth.
		initEncodedTable();
		initIntTable();
		scale = intTable[2];
		// Fills a char array whose length and every index and value come from the table, with
		// several slots sharing values, then builds a String from it.
		final char[] chars = new char[intTable[3]];
		chars[intTable[0]] = (char) intTable[4];
		chars[intTable[6]] = chars[intTable[2]] = (char) intTable[5];
		chars[intTable[7]] = (char) intTable[8];
		chars[intTable[9]] = (char) intTable[10];
		chars[intTable[13]] = chars[intTable[11]] = (char) intTable[12];
		chars[intTable[16]] = chars[intTable[14]] = (char) intTable[15];
		chars[intTable[17]] = (char) intTable[18];
		chars[intTable[19]] = (char) intTable[20];
		chars[intTable[21]] = (char) intTable[15];
		chars[intTable[22]] = (char) intTable[23];
		chars[intTable[24]] = (char) intTable[25];
		chars[intTable[26]] = (char) intTable[27];
		chars[intTable[28]] = (char) intTable[29];
		chars[intTable[30]] = (char) intTable[31];
		chars[intTable[32]] = (char) intTable[5];
		chars[intTable[33]] = (char) intTable[34];
		chars[intTable[35]] = (char) intTable[36];
		chars[intTable[37]] = (char) intTable[27];
		chars[intTable[38]] = (char) intTable[29];
		chars[intTable[39]] = (char) intTable[40];
		chars[intTable[41]] = (char) intTable[20];
		chars[intTable[42]] = (char) intTable[25];
		chars[intTable[43]] = (char) intTable[44];
		chars[intTable[45]] = (char) intTable[31];
		chars[intTable[46]] = (char) intTable[47];
		chars[intTable[48]] = (char) intTable[12];
		chars[intTable[49]] = (char) intTable[50];
		chars[intTable[51]] = (char) intTable[8];
		chars[intTable[52]] = (char) intTable[40];
		chars[intTable[53]] = (char) intTable[54];
		chars[intTable[55]] = (char) intTable[15];
		chars[intTable[56]] = (char) intTable[34];
		chars[intTable[57]] = (char) intTable[58];
		chars[intTable[59]] = (char) intTable[25];
		chars[intTable[60]] = (char) intTable[5];
		chars[intTable[61]] = (char) intTable[58];
		chars[intTable[62]] = (char) intTable[5];
		new String(chars);
	}
}
